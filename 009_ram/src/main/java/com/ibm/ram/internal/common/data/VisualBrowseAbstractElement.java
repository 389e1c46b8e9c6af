package com.ibm.ram.internal.common.data;

public abstract class VisualBrowseAbstractElement {
}
