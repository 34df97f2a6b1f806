/*
 * Renders a customer's payment titles into HTML from the cobranca_titulos template asset. html
 * builds one table row per PaymentTitle in payments and fills the placeholders, using totalValue
 * for the total. payments, name and profile must be set before html is called.
 */
package app.adapter;

import android.text.TextUtils;

import com.lannotro.vendas.VMApp;

import java.util.ArrayList;

import app.db.CompanyProfile;
import app.db.PaymentTitle;
import app.report.OrderUtils;
import app.ui2.DateValue;
import app.ui2.PdfShareUtils;

/**
 * Builds the HTML listing of payment titles from the cobranca template.
 */

public final class OrderReport {
 public ArrayList payments;
 public CompanyProfile profile;
 public String name;
 public String company;
 public String phone;
 public String email;
 public double discount;
 public boolean selected;
 public int status;

 /**
  * Adds each title's balance through DateValue.sum starting from 0, so an empty list totals 0.
  */
 public final double totalValue() {
  double sum = 0;
  for (int i1 = 0; i1 < payments.size(); i1++) {
   sum = DateValue.sum(sum, ((PaymentTitle)payments.get(i1)).balance);
  }
  return sum;
 }

 /**
  * String.replace swaps every occurrence of each placeholder; {{empresa}}, {{fone}} and {{email}}
  * come from profile, not from this class's company, phone and email fields.
  */
 public final String html() {
  String template = PdfShareUtils.readAsset("cobranca_titulos.template.html");

  final int len = payments.size();
  String[] rows = new String[len];
  for (int i = 0; i < len; i++) {
   PaymentTitle payment = (PaymentTitle) payments.get(i);
   rows[i] = OrderUtils.appendAll(OrderUtils.newStringBuilderFrom("<tr><td>", payment.number,
     "</td><td>",
     payment.dueDate.formatDate(), "</td><td>"),
     payment.payment.getTradeDisplayName(), "</td><td align=\"right\">",
     PdfShareUtils.formatNumber(2, payment.balance), "</td></tr>");
  }
  final String str = TextUtils.concat(rows).toString();
  final String t1 = template.replace("{{nome}}", name.toUpperCase());
  final String t2 = t1.replace("{{empresa}}", profile.userName);
  final String t3 = t2.replace("{{fone}}", profile.phone);
  final String t4 = t3.replace("{{email}}", profile.email);
  final String t5 = t4.replace("{{row}}", str);
  final String t6 = t5.replace("{{total}}", PdfShareUtils.formatCurrency(totalValue()));
  String t7 = t6.replace("{{app_link}}", VMApp.getPlayStoreUrl());
  return t7;
 }
}
