package com.lannotro.vendas.drawer;

import com.lannotro.vendas.VMAppCompatActivity;

public class HomeLstProdutosActivity extends VMAppCompatActivity {
}
