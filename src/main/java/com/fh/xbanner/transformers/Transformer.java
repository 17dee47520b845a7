/*
 * Enumerates transformer options; Default is its only constant.
 */
package com.fh.xbanner.transformers;

public enum Transformer
{
    Default
}
