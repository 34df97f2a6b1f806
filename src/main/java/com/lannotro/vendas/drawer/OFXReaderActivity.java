package com.lannotro.vendas.drawer;

import com.lannotro.vendas.VMAppCompatActivity;

public class OFXReaderActivity extends VMAppCompatActivity {
}
