package com.belrinix.utils;

/**
 * The forms SDK's name for the logging helper; the methods are those of belrinix.utils.MCLog.
 */
public class MCLog extends belrinix.utils.MCLog {
}
