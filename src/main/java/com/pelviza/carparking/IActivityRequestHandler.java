/*
 * Lets game code ask the Android activity to show or hide its banner.
 */
package com.pelviza.carparking;

public interface IActivityRequestHandler 
{
	void showAds(boolean show);
}
