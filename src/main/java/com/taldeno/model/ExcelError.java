/*
 * Describes a problem found while processing spreadsheet data: a message, a count, an exit flag
 * and an arbitrary attached object. Separate constructors fill different subsets of these, and any
 * field a constructor skips keeps its default.
 */
package com.taldeno.model;

public class ExcelError
{
    //temp object hold excel error object
    private Object object;
    private String errorMsg;
    private int errorCount;
    /**
     * exit defaults to false; only the boolean constructor or setExit can make it true.
     */
    private boolean exit;

    public ExcelError()
    {
    }

    public int getErrorCount()
    {
        return errorCount;
    }

    public String getErrorMsg()
    {
        return errorMsg;
    }

    public Object getObject()
    {
        return object;
    }

    public boolean isExit()
    {
        return exit;
    }

    public void setErrorCount(int errorCount)
    {
        this.errorCount = errorCount;
    }

    public void setErrorMsg(String errorMsg)
    {
        this.errorMsg = errorMsg;
    }

    public void setExit(boolean exit)
    {
        this.exit = exit;
    }

    public void setObject(Object object)
    {
        this.object = object;
    }

    public ExcelError(int errorCount, String errorMsg)
    {
        this.errorCount = errorCount;
        this.errorMsg = errorMsg;
    }

    public ExcelError(int errorCount, String errorMsg, boolean exit)
    {
        this.errorCount = errorCount;
        this.errorMsg = errorMsg;
        this.exit = exit;
    }

    /**
     * The Object parameter accepts any type, so code that reads getObject must cast it back to
     * whatever type was stored.
     */
    public ExcelError(int errorCount, String errorMsg, Object object)
    {
        this.errorCount = errorCount;
        this.errorMsg = errorMsg;
        this.object = object;
    }
}
