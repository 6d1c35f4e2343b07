/*
 * Animates 50 semi-transparent white circles drifting down the view. start() sets up state and
 * posts a FrameTask, whose run calls advance(); advance() moves each particle, redraws and reposts
 * the task 40 ms later. Positions are view-size fractions that onDraw scales to pixels.
 */
package com.sollenia.android.Minesweeper.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.View;

import java.util.Random;

public class BubbleView extends View 
{
	private Random random; 
	private Paint paint;
	private Particle[] particles;
	private Handler handler;
	private Runnable frameTask;

	public BubbleView(Context context) {
		super(context);
	}
	
	private void randomizeParticles() {
		for(int i=0; i<particles.length; i++)
		{
			Particle particle = particles[i];
			if(particle == null)
			{
				particle = new Particle(this);
				particles[i] = particle;
			}
			
			particle.x = random.nextFloat();
			// A y in (-1, 0] starts each bubble above the top edge, so the bubbles enter at
			// staggered times.
			particle.y = -random.nextFloat();
			particle.radius = 1.0f + 4.0f * random.nextFloat();
		}
	}
	
	final void advance() {
		for(int i=0; i<particles.length; i++)
		{
			Particle particle = particles[i];
			// bigger bubbles move faster
			particle.y += 0.003 * particle.radius;
			particle.x += 0.006 * random.nextFloat() - 0.003;
			// Past the bottom edge a bubble respawns at the top with a new x and radius; a
			// radius-5 bubble, moving 0.015 per frame, gets here after about 67 frames.
			if(particle.y > 1.0f)
			{
				particle.y = 0.0f;
				particle.x = random.nextFloat();
				particle.radius = 1.0f + 4.0f * random.nextFloat();
			}
		}
		invalidate();
		
		// Removing any pending task first keeps a single queued frame, so an extra advance() call
		// does not double the frame rate.
		handler.removeCallbacks(frameTask);
		handler.postDelayed(frameTask, 40);
	}

	public void start() {
		if(random == null)
		{
			random = new Random();
		}
		
		if (paint == null) {
			paint = new Paint();
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xBBffffff);
			paint.setAntiAlias(true);
		}
		
		if(particles == null)
		{
			particles = new Particle[50];
		}
		
		randomizeParticles();
		
	    handler =  new Handler();
	    frameTask = new FrameTask(this);
	    invalidate();
	    handler.postDelayed(frameTask, 40);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Nothing is drawn until start() has allocated the particles.
		if(particles == null)
        {
        	return;
        }
		
		int width = getWidth();
        int height = getHeight();
        
        for(int i=0; i<particles.length; i++)
		{
			Particle particle = particles[i];
			canvas.drawCircle(particle.x * width, particle.y * height, particle.radius, paint);
		}
	}
}
