/*
 * Candlestick form of HighLowPage: passes its own page name up and takes its title and type name
 * from Messages.
 */
package com.alvator.chart2.ui;

public class CandlestickPage extends HighLowPage {
    public static final String MY_NAME = "Candlestick";

    public CandlestickPage() {
        super(MY_NAME);
        setTitle(Messages.getString("CandlestickPage.TITLE"));
    }
    
    @Override
    public String getChartTypeName() {
        return Messages.getString("CandlestickPage.CANDLESTICK");
    }
}
