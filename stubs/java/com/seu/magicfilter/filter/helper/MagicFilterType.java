// Stand-in for MagicFilter's MagicFilterType (com.seu.magicfilter.filter.helper): the camera
// filters' kinds. The app's code names no kind; NONE is the unfiltered one.
package com.seu.magicfilter.filter.helper;

public enum MagicFilterType {
    NONE
}
