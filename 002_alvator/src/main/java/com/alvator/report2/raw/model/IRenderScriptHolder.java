package com.alvator.report2.raw.model;

/** An element with scripts run when it is rendered. */
public interface IRenderScriptHolder
{
    Script getRenderIf();
    void setRenderIf(Script s);
    Script getOnRenderBegin();
    void setOnRenderBegin(Script s);
    Script getOnRenderEnd();
    void setOnRenderEnd(Script s);
}
