/*
 * Holds one bubble's position as view-size fractions and its radius in pixels.
 */
package com.sollenia.android.Minesweeper.base;

class Particle
{
	public float x;
	public float y;
	public float radius;
	
	final BubbleView view;
	
	Particle(BubbleView view)
	{
		this.view = view;
	}
}
