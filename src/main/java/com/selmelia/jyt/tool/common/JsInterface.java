package com.selmelia.jyt.tool.common;

public class JsInterface {
}
