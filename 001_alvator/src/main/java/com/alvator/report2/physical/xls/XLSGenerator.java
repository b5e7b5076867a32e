package com.alvator.report2.physical.xls;

import com.alvator.report2.physical.xlsx.XLSXGenerator;
import com.alvator.report2.raw.model.RawReport;

import java.io.OutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/** The XLSX generator on POI's HSSF workbook, which writes the Excel 97-2003 format (.xls). */
public class XLSGenerator extends XLSXGenerator
{
    public XLSGenerator (RawReport logicalReport, OutputStream os, int multiplier)
        {super (new HSSFWorkbook (), logicalReport, os, multiplier);}
}
