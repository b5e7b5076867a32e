package com.alvator.report2;

import com.alvator.report2.engine.Pipeline;
import com.alvator.report2.engine.PipelineException;

import nucleus.MimeType;

//****************************************************************************
/**
 * Pipeline Factory interface.
 * <p>
 * 
 */
public interface IPipelineFactory
{

///////////////////////////////////////////////////////////////////////////////
                        // Public methods
///////////////////////////////////////////////////////////////////////////////

	/** 
     * Get a new pipeline according to the desired presentation format.
     *<p>
	 * @param output_format	The output format.
     * 
     * @return	The <code>Pipeline.</code>
     * 
     * @throws	PipelineException	On error.
     */
	public Pipeline newPipeline(MimeType output_format)
		throws PipelineException;

//****************************************************************************
}
