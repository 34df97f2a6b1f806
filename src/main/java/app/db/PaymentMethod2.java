package app.db;

import java.util.Arrays;

import app.ui2.DateValue;

public final class PaymentMethod2
{
    // Read and written by the data layer and the screens under these names.
    public String date = "";
    public String imported = "";
    public String memo = "";
    public String reference = "";

	public Category category;
	public String description;
	public String label;
	public boolean enabled;
	public double value;
	public String methodCode;
	public DateValue amount;
	
	/**
	 * True only for a non-negative value whose methodCode is CREDIT or IN, in any case. A null
	 * methodCode throws.
	 */
	public final boolean isCreditPayment() {
		if(!(value < 0)) {
			for(String mc : Arrays.asList("CREDIT", "IN")) {
				if(methodCode.equalsIgnoreCase(mc))
					return true;
			}
		}
		
		return false;
	}	
}
