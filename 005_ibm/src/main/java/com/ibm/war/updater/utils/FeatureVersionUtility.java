package com.ibm.war.updater.utils;

public class FeatureVersionUtility {
}
