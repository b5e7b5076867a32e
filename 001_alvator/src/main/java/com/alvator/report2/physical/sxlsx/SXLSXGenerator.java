package com.alvator.report2.physical.sxlsx;

import com.alvator.report2.physical.xlsx.XLSXGenerator;
import com.alvator.report2.raw.model.RawReport;

import java.io.OutputStream;

import org.apache.poi.xssf.streaming.SXSSFWorkbook;

/** The XLSX generator on POI's streaming workbook, which keeps only the latest rows in memory. */
public class SXLSXGenerator extends XLSXGenerator
{
    public SXLSXGenerator (RawReport logicalReport, OutputStream os, int multiplier)
        {super (new SXSSFWorkbook (500), logicalReport, os, multiplier);}
}
