/*
 * A dialog derives one of cost, markup percent and sale price from the other two. The mode string
 * checks one of three radio buttons. refreshFields gives the derived field a hint_color
 * background, drops its click listener and calc icon, and writes the three stored numbers into the
 * views. recalculate reads the two editable views and computes the third. ControllerHolder
 * instances with codes 0 to 3 are attached to field taps, radios, submit and cancel.
 */
package app.ui3;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import app.adapter.LocationCallback;
import app.sql.SqlUtils;
import app.db.CompanyProfile;
import app.ui2.PdfShareUtils;
import app.util.SqlBuilder;

import com.lannotro.vendas.R;

public final class CostCalculatorDialog
{
  public final Activity activity;
  
  public final AlertDialog dialog;
  
  public final LocationCallback callback;
  
  public final TextView costText;
  
  public final TextView profitText;
  
  public final TextView salePriceText;
  
  public final View costLayout;
  
  public final View profitLayout;
  
  public final View salePriceLayout;
  
  public final RadioButton costRadio;
  
  public final RadioButton profitRadio;

  /**
   * Decimal places for the sale price; the constructor replaces it with
   * CompanyProfile.current().mode.
   */
  public int decimals = 2;

  /**
   * cost, salePrice and markupPercent hold the numbers; the views show them only after
   * refreshFields, and recalculate rewrites them from the views.
   */
  public double cost;
  
  public double salePrice;
  
  public double markupPercent;
  
  /**
   * Code-0 listener that refreshFields attaches only to the fields that stay editable.
   */
  public final ControllerHolder clickListener = new ControllerHolder(this,0);
  
  public CostCalculatorDialog(Activity activity, String mode, double cost, double markupPercent, double salePrice, LocationCallback callback)
  {
    ControllerHolder radioListener = new ControllerHolder(this,1);
    ControllerHolder submitListener = new ControllerHolder(this,2);
    ControllerHolder cancelListener = new ControllerHolder(this,3);
    this.activity = activity;
    this.callback = callback;
    int color = PdfShareUtils.blueColor;
    decimals = CompanyProfile.current().mode;
    this.cost = cost;
    this.markupPercent = markupPercent;
    this.salePrice = salePrice;
    // Not cancelable, so back and outside taps do not close it.
    dialog = new android.app.AlertDialog.Builder(activity).setCancelable(false).create();
    View view = SqlBuilder.inflateInto(activity,R.layout.activity_dialog_calcula_custo_produto,null,this.dialog);
    costRadio = (RadioButton)view.findViewById(R.id.rb_custo);
    profitRadio = (RadioButton)view.findViewById(R.id.rb_lucro);
    RadioButton priceRadio = (RadioButton)view.findViewById(R.id.rb_preco_venda);
    costLayout = view.findViewById(R.id.ll_custo);
    profitLayout = view.findViewById(R.id.ll_perc_lucro);
    salePriceLayout = view.findViewById(R.id.ll_preco_venda);
    costText = (TextView)view.findViewById(R.id.txt_custo);
    profitText = (TextView)view.findViewById(R.id.txt_perc_lucro);
    salePriceText = (TextView)view.findViewById(R.id.txt_preco_venda);
    // A mode other than C, P or V leaves every radio unchecked, and the checks then pass 3 to
    // SqlUtils.ordinal, as when the sale-price radio is checked.
    costRadio.setChecked(mode.equals("C"));
    profitRadio.setChecked(mode.equals("P"));
    priceRadio.setChecked(mode.equals("V"));
    costRadio.setOnClickListener(radioListener);
    profitRadio.setOnClickListener(radioListener);
    priceRadio.setOnClickListener(radioListener);
    ((Button)view.findViewById(R.id.confirmSubmitButton)).setOnClickListener(submitListener);
    ((Button)view.findViewById(R.id.confirmCancelButton)).setOnClickListener(cancelListener);
    // Runs once here so the views start with the passed values and the derived field locked.
    refreshFields();  
  }
  
  /**
   * Any parse failure, such as null, empty text or a comma as in 1,5, yields 0.0, which
   * recalculate then uses as a real value.
   */
  public static double parseOrZero(String text)
  {
    try
    {
      return Double.parseDouble(text);
    } catch(Exception e)
    {
      return 0.0;
    }
  }
  
  public final void recalculate()
  {
    // Uses the same mapping as refreshFields; this only updates the fields, and the views change
    // after refreshFields runs.
    int selected = SqlUtils.ordinal(costRadio.isChecked() ? 1 : (profitRadio.isChecked() ? 2 : 3));
    TextView priceView = salePriceText;
    TextView profitView = profitText;
    if(selected!=0)
    {
      TextView costView = costText;
      if(selected!=1)
      {
        // Sale price is derived here: cost 80 and markup 25 give 80*25/100+80 = 100, passed
        // through roundHalfUp with decimals.
        if(selected != 2) return;
        cost = parseOrZero(costView.getText().toString());
        double markup = markupPercent = parseOrZero(profitView.getText().toString());
        double base = cost;
        salePrice = PdfShareUtils.roundHalfUp(decimals, markup*base/100.0+base);
      } else
      {
        cost = parseOrZero(costView.getText().toString());
        double price = parseOrZero(priceView.getText().toString());
        salePrice = price;
        double base = cost;
        // Markup is derived here. A zero cost skips the division and gives 100, and equal cost and
        // price give 0; cost 80 and price 100 give (100-80)*100/80 = 25.0.
        if(base==0.0)
        {
          markupPercent=100.0;
        } else 
        {
	      if(base==price)
	      {
	        markupPercent=0.0;
	      } else 
	      {
	        markupPercent = PdfShareUtils.roundHalfUp(2,(price-base)*100.0/base);
	      }
        }
      }
    } else
    {
      salePrice = parseOrZero(priceView.getText().toString());
      double markup = markupPercent = parseOrZero(profitView.getText().toString());
      double price = salePrice;
      // Here the percent is taken of the cost, as in the other branches. Price 125 with markup 25 gives cost 100.0.
      cost = PdfShareUtils.roundHalfUp(2,price*100.0/(100.0+markup));
    } 
    
  }
  
    
  public final void setCalcIcon(TextView view,boolean visible)
  {
    // The icon goes at the relative end; start, top and bottom are cleared on each call.
    Drawable icon = visible ? activity.getResources().getDrawable(R.drawable.img_calc) : null; 
    int color = PdfShareUtils.blueColor;
    view.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,icon,null);
  }

  public final void refreshFields()
  {
    int selected = SqlUtils.ordinal(costRadio.isChecked() ? 1 : ( profitRadio.isChecked() ? 2 : 3));
    
    View costLayout1 = costLayout; 
    View profitLayout1 = profitLayout;
    View salePriceLayout1 = salePriceLayout;
    
    TextView costView = costText;
    TextView profitView = profitText;
    TextView priceView = salePriceText;
    
    // Branch 0 locks cost, 1 locks markup and 2 locks sale price, matching what recalculate
    // derives in each branch.
    if(selected!=0)
    {
      if(selected != 1)
      {
        if(selected == 2)
        {
          costLayout1.setBackgroundResource(R.color.white1);
          profitLayout1.setBackgroundResource(R.color.white1);
          salePriceLayout1.setBackgroundResource(R.color.hint_color);
          costView.setOnClickListener(clickListener);
          profitView.setOnClickListener(clickListener);
          priceView.setOnClickListener(null);
          setCalcIcon(costView,true);
          setCalcIcon(profitView,true);
          setCalcIcon(priceView,false);
        }
      } else
      {
        costLayout1.setBackgroundResource(R.color.white1);
        profitLayout1.setBackgroundResource(R.color.hint_color);
        salePriceLayout1.setBackgroundResource(R.color.white1);
        costView.setOnClickListener(clickListener);
        profitView.setOnClickListener(null);
        priceView.setOnClickListener(clickListener);
        setCalcIcon(costView,true);
        setCalcIcon(profitView,false);
        setCalcIcon(priceView,true);
      }
    } else
    {
      costLayout1.setBackgroundResource(R.color.hint_color);
      profitLayout1.setBackgroundResource(R.color.white1);
      salePriceLayout1.setBackgroundResource(R.color.white1);
      costView.setOnClickListener(null);
      profitView.setOnClickListener(clickListener);
      priceView.setOnClickListener(clickListener);
      setCalcIcon(costView,false);
      setCalcIcon(profitView,true);
      setCalcIcon(priceView,true);
    }
    // String.valueOf shows the raw double, so 100 appears as 100.0.
    costView.setText(String.valueOf(cost));
    profitView.setText(String.valueOf(markupPercent));
    priceView.setText(String.valueOf(salePrice));
  }
}
