/*
 * Describes one spreadsheet header column by index and name, or carries an error count and message
 * from reading headers. The two constructors fill one role or both.
 */
package com.taldeno.model;

public class ExcelHeader
{
    private Integer columnIndex;
    private String name;
    private int errorCount;
    private String errorMsg;


    /**
     * Leaves columnIndex and name null, so an instance built this way carries only error
     * information.
     */
    public ExcelHeader(int errorCount, String errorMsg)
    {
        this.errorCount = errorCount;
        this.errorMsg = errorMsg;
    }

    public Integer getColumnIndex()
    {
        return columnIndex;
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public String getName()
    {
        return name;
    }

    public void setColumnIndex(Integer columnIndex)
    {
        this.columnIndex = columnIndex;
    }

    public void setErrorCount(int errorCount)
    {
        this.errorCount = errorCount;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * columnIndex is a boxed Integer and may be passed as null, while errorCount is a primitive
     * int and always has a value.
     */
    public ExcelHeader(Integer columnIndex, String name, int errorCount, String errorMsg)
    {
        this.columnIndex = columnIndex;
        this.name = name;
        this.errorCount = errorCount;
        this.errorMsg = errorMsg;
    }
}
