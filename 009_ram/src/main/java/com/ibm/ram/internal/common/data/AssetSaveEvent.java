package com.ibm.ram.internal.common.data;

public class AssetSaveEvent {
}
