/*
 * Formats numbers with grouping separators from the default locale: doubles with two fixed
 * decimals, such as 1234.5 as 1,234.50, and ints with no decimals.
 */
package com.bravevel.bravevel.utils;

import java.text.DecimalFormat;

public class NumberFormatUtils {
	/**
	 * 保留2位小数点 0,000.00
	 * @param value
	 * @return
	 */
	public static String keepDoubleFormat(double value){
		DecimalFormat fnum  = new DecimalFormat("###,##0.00");  
		return fnum.format(value);
	}
	
	
	public static String keepIntMoneyFormat(int money){
		DecimalFormat fnum  = new DecimalFormat("###,##0");  
		return fnum.format(money); 
	}

}
