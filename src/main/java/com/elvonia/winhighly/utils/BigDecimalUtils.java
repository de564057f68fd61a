/*
 * Static helpers that take decimal numbers as strings, treat a null or empty string as "0", do the
 * arithmetic with BigDecimal and return a plain string at a fixed or caller-given scale. The add,
 * subtract and divide methods replace any result that is not positive with a fixed zero string, so
 * they never return a negative amount. compare relies on deletePoint to strip a trailing decimal
 * point before parsing. Most methods let the BigDecimal constructor throw NumberFormatException on
 * non-numeric text; compare catches it and fourNumber checks first.
 */
package com.elvonia.winhighly.utils;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

/**
 * <p> 浮点工具类 </p>
 */

public class BigDecimalUtils {

    /**
     * 保留四位小数，多余位数直接舍去
     */

    public static  String doublenumber(String value1){
        if(TextUtils.isEmpty(value1)) value1="0";


        BigDecimal bigDecimal=new BigDecimal(value1); //直接舍去
        // ROUND_DOWN truncates toward zero, so "1.23456" gives "1.2345" and "-1.23456" gives
        // "-1.2345".
        return bigDecimal.setScale(4, BigDecimal.ROUND_DOWN).toString();

    }

    public  static String munltiplynumber(String value1,String value2){
        if(TextUtils.isEmpty(value1)) value1="0";
        if(TextUtils.isEmpty(value2)) value2="0";

        BigDecimal bigDecimal=new BigDecimal(value1).multiply(new BigDecimal(value2)); //乘        默认按四舍五入
        // Half-up at two places: "1.005" times "3" is 3.015, which becomes "3.02", and "2" times
        // "1" is padded to "2.00".
        return bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).toString();
    }
    public  static String munltiplynumber(String value1,String value2,int number){
        if(TextUtils.isEmpty(value1)) value1="0";
        if(TextUtils.isEmpty(value2)) value2="0";

        BigDecimal bigDecimal=new BigDecimal(value1).multiply(new BigDecimal(value2)); //乘        默认按四舍五入
        // The caller picks the scale, e.g. "1.5" times "1.5" is 2.25, which becomes "2.3" with
        // number 1.
        return bigDecimal.setScale(number, BigDecimal.ROUND_HALF_UP).toString();
    }


    public static String subtractnumber(String value1,String value2){

        if(TextUtils.isEmpty(value1)) value1="0";
        if(TextUtils.isEmpty(value2)) value2="0";

        BigDecimal bigDecimal1=new BigDecimal(value1);          //被减数
        BigDecimal bigDecimal2=new BigDecimal(value2);
        // The first subtraction only tests the sign, so 5 minus 7 or two equal values return
        // "0.00" instead of a negative or zero result at scale 2.
        if(bigDecimal1.subtract(bigDecimal2).doubleValue()>0){
            return bigDecimal1.subtract(bigDecimal2).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }else{

            return "0.00";
        }
    }

    public static String addnumber(String value1,String value2){

        if(TextUtils.isEmpty(value1)) value1="0";
        if(TextUtils.isEmpty(value2)) value2="0";

        BigDecimal bigDecimal1=new BigDecimal(value1);          //被加数
        BigDecimal bigDecimal2=new BigDecimal(value2);
        // Only a positive sum is returned, e.g. "-3" plus "1" gives "0.00".
        if(bigDecimal1.add(bigDecimal2).doubleValue()>0){
            return bigDecimal1.add(bigDecimal2).setScale(2, BigDecimal.ROUND_HALF_UP).toString();
        }else{

            return "0.00";
        }
    }

    public static String addnumber(String value1,String value2,int number){

        if(TextUtils.isEmpty(value1)) value1="0";
        if(TextUtils.isEmpty(value2)) value2="0";
        // Zero places are accepted despite the message; only a negative scale is rejected.
        if (number < 0 ) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal bigDecimal1=new BigDecimal(value1);          //被加数
        BigDecimal bigDecimal2=new BigDecimal(value2);
        if(bigDecimal1.add(bigDecimal2).doubleValue()>0){
            return bigDecimal1.add(bigDecimal2).setScale(number, BigDecimal.ROUND_HALF_UP).toString();
        }else{
            // The fallback always has four places whatever number is.
            return "0.0000";
        }
    }



    public  static String divide(String value1,String value2){
        if(TextUtils.isEmpty(value1)) value1="0";
        // An empty divisor becomes "0", and a zero divisor returns the fallback.
        if(TextUtils.isEmpty(value2)) value2="0";
        BigDecimal bigDecimal1=new BigDecimal(value1);          //被除数
        BigDecimal bigDecimal2=new BigDecimal(value2);
        // A zero divisor is caught here because BigDecimal.divide would throw ArithmeticException.
        if(bigDecimal2.signum()==0) return "0.00";
        // The quotient at six places is used only for the sign test; the returned value is
        // recomputed at two places, e.g. 10 divided by 3 gives "3.33".
        if(bigDecimal1.divide(bigDecimal2,6,BigDecimal.ROUND_HALF_UP).doubleValue()>0){
            return bigDecimal1.divide(bigDecimal2,2,BigDecimal.ROUND_HALF_UP).toString();
        }else{

            return "0.00";
        }
    }

    public static  String divide(String value1,String value2,int number){
        if(TextUtils.isEmpty(value1)) value1="0";
        if(TextUtils.isEmpty(value2)) value2="0";
        if (number < 0 ) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal bigDecimal1=new BigDecimal(value1);          //被除数
        BigDecimal bigDecimal2=new BigDecimal(value2);
        if(bigDecimal2.signum()==0) return "0.0000";
        // The sign is tested at the result scale, so a quotient that rounds to zero there, e.g. 1
        // divided by 3000 with number 2, returns "0.0000".
        if(bigDecimal1.divide(bigDecimal2,number,BigDecimal.ROUND_HALF_UP).doubleValue()>0){
            return bigDecimal1.divide(bigDecimal2,number,BigDecimal.ROUND_HALF_UP).setScale(number,BigDecimal.ROUND_HALF_UP).toString();
        }else{

            return "0.0000";
        }
    }

    public static  String addnumbernodouble(String value1,String value2){

        if(TextUtils.isEmpty(value1)) value1="0";
        if(TextUtils.isEmpty(value2)) value2="0";

        BigDecimal bigDecimal1=new BigDecimal(value1);          //被加数
        BigDecimal bigDecimal2=new BigDecimal(value2);
        if(bigDecimal1.add(bigDecimal2).doubleValue()>0){
            // No rescaling, so the scale is the larger input scale: "1.5" plus "2.25" gives "3.75"
            // and "1" plus "2" gives "3".
            return bigDecimal1.add(bigDecimal2).toString();
        }else{

            return "0.00";
        }
    }

    public static String getBalance(String money){

        DecimalFormatSymbols decimalFormatSymbols=new DecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormatSymbols.setGroupingSeparator(',');
        decimalFormatSymbols.setMonetaryDecimalSeparator('.');
        // DecimalFormat.parse returns a Long for whole values and a Double otherwise, so
        // "1,234.50" becomes "1234.5" and "1,000" becomes "1000"; text with no leading number
        // throws ParseException and yields "0.00".
        DecimalFormat decimalFormat = new DecimalFormat("###,###.##",decimalFormatSymbols);
        Number decimalBalance;
        try {
            decimalBalance = decimalFormat.parse(money);
        } catch (ParseException e) {
            e.printStackTrace();
            return "0.00";
        }
        return decimalBalance.toString();
    }

    public static String eightnumber(String value1){

        if(TextUtils.isEmpty(value1)) value1="0";



        BigDecimal bigDecimal=new BigDecimal(value1); //默认按四舍五入
        // Half-up at eight places, e.g. "0.123456789" becomes "0.12345679".
        return bigDecimal.setScale(8, BigDecimal.ROUND_HALF_UP).toString();

    }

    public  static String eightnumber(String value1,int number){

        if(TextUtils.isEmpty(value1)) value1="0";



        BigDecimal bigDecimal=new BigDecimal(value1); //默认按四舍五入
        return bigDecimal.setScale(number, BigDecimal.ROUND_HALF_UP).toString();

    }

    public  static String fourNumber(String value1,int number){

        if(TextUtils.isEmpty(value1)) value1="0";


        // Text that StringUtils.isNumber rejects is returned unchanged instead of reaching the
        // BigDecimal constructor.
        if(com.elvonia.winhighly.other.StringUtils.isNumber(value1)) {
            BigDecimal bigDecimal = new BigDecimal(value1); //默认按四舍五入
            return bigDecimal.setScale(number, BigDecimal.ROUND_HALF_UP).toString();
        }else{
            return  value1;
        }

    }

    /**
     * 比较BigDecimal 大小 大于 true 其他 false
     */
    public static boolean compare(String s1,String s2){
        // An empty value on either side counts as not greater.
        if(TextUtils.isEmpty(s1)||TextUtils.isEmpty(s2)){
            return false;
        }

        try {
            BigDecimal bigDecimal1 = new BigDecimal(deletePoint(s1));
            BigDecimal bigDecimal2 = new BigDecimal(deletePoint(s2));
            // compareTo ignores scale, so "2.0" against "2" is equal and returns false.
            return bigDecimal1.compareTo(bigDecimal2)>0;
        }catch (NumberFormatException e){
            e.printStackTrace();
            return false;
        }


    }

    /**
     * 获取删除最后小数点的数据
     */
    public static String deletePoint(String s){
        // Removes at most one trailing point, so "12." becomes "12".
        if(s.endsWith(".")){
            return s.substring(0,s.length()-1);
        }

        return s;
    }


}
