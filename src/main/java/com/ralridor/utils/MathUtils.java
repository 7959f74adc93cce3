/*
 * Computes a correct-answer percentage, optionally averaging it with an earlier rate.
 */
package com.ralridor.utils;

public class MathUtils {
   //正确率：百分比
    public static int getRate(int rate,int rightCount,int numCount) {
    	int result = 0;
        if(numCount <=0)
        	result=0;
        else {
            // For example, 7 of 9 gives 77.78, rounded to 78; with rate 80 the result is
            // round(158/2) = 79, while rate 0 returns 78 unchanged.
            float percent = (float)rightCount/(float)numCount*100;
            int roundedPercent = Math.round(percent);
            if (rate==0)
                return roundedPercent;
            else {
                int sum = roundedPercent+rate;
                return Math.round((float)sum/2);        //四舍五入
            }
		}
       return result;
    }
}
