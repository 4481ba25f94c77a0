/*
 * Plays the intro and then a two-scene slideshow. The intro waits up to 80 updates for a soft key
 * that turns sound on or off, then counts introPhase past 10 while the choice flashes or fades.
 * The story then times each scene from stageStartTime against the millisecond marks in stageData.
 * paint chooses the fade step from stageProgress, and handleInput can skip a scene once its
 * fade-in is done. After the last scene MenuScreen is enqueued.
 */
import javax.microedition.lcdui.Graphics;

/**
 * Slideshow screen class derived from Screen. Shows the intro with the
 * sound choice, then the story scenes with fades between them.
 */
public final class StoryScreen extends Screen
{
	// Per scene: sprite, start grey, picture grey, end grey, fade-in end, fade-out start,
	// fade-out end and scene end in ms
	public static final char stageData[][] = {
		{19, 0, 255, 0, 800, 4000, 4800, 5200},
		{20, 0, 255, 0, 800, 4000, 4800, 5200}
	};
	
	public static boolean introActive = true;
	// timestamp
	public static long stageStartTime;
	public static byte stageIndex = 0;
	// Wird durch Timer angehoben
	public static char stageProgress;
	/**
	 * 0 while waiting for a sound choice; above 0 it counts up, and the intro ends once it passes
	 * 10.
	 */
	public static int introPhase = 0;
	public static int countdownTicks = 0;
	
	public final void update()
	{
	  if (introActive)
	  {
	    if (introPhase > 0)
		    introPhase++;
		if (introPhase > 10)
		{
		  introActive = false;
		  Draw.loadImages(new byte[] {60, 61});		  
		  stageStartTime = System.currentTimeMillis();
		  stageIndex = 0;
		}
		
	    if (introPhase == 0)
		    countdownTicks++;
		if (countdownTicks >= 80)
		{
		    introPhase++;		
		    GameCanvas.soundEnabled = false;
		}
	  } else {
		stageProgress = (char)(System.currentTimeMillis()-stageStartTime);
		// Progress to next stage
		if (stageProgress > stageData[stageIndex][7])
		{
			// Start next scene
			stageIndex++;
			if (stageIndex >= stageData.length)
			{
				// End of story
				FrameThread.enqueue(new MenuScreen()); 
				return;    			
			}
			stageStartTime = System.currentTimeMillis();
		}
	  }
	}	
	/**
	 * General internal function for Screen fade from one value to another
	 * @param graphics
	 * @param startValue
	 * @param endValue
	 * @param startTime
	 * @param endTime
	 */
	final static void setFadeColor(Graphics graphics, int startValue, int endValue, int startTime, int endTime)
	{
		// Linear blend over the time span: from 0 to 255 across 0..800 ms, progress 400 gives 127.
		int v = startValue + (endValue-startValue)*(stageProgress-startTime)/(endTime-startTime);
  		graphics.setColor(v,v,v);
	}
	public final void paint(Graphics graphics)
	{
	  if (introActive)
	  {
		Draw.fillBackground(0);
		if (introPhase < 1)
		{
		  graphics.setColor(0x1414ff);
		  // Bars for the soft key labels at both bottom corners; the loop adds 1-pixel rows of
		  // growing width that form slanted inner edges.
		  graphics.fillRect(0,182-Draw.fontHeight-3,58,Draw.fontHeight+3);
		  graphics.fillRect(118,182-Draw.fontHeight-3,58,Draw.fontHeight+3);
		  for (int i=0; i<Draw.fontHeight+3; i++)
		  {
		     graphics.fillRect(58,182-Draw.fontHeight-3+i,1+i,1);
		     graphics.fillRect(118-(1+i),182-Draw.fontHeight-3+i,1+i,1);
		  }		  
		  graphics.setColor(0xf0f000);
		  // The countdown shows 9 at tick 0 and 1 at tick 79.
		  String message = String.valueOf(((80-countdownTicks)/10)+1);
		  Draw.drawText(graphics, GameCanvas.texts[0], 88, 91-Draw.fontHeight-1, true);
		  Draw.drawText(graphics, message, 88, 96, true);
		  Draw.drawText(graphics, GameCanvas.texts[1], 35, 182-Draw.fontHeight-1, true);
		  Draw.drawText(graphics, GameCanvas.texts[2], 141, 182-Draw.fontHeight-1, true);
		} else {
			graphics.setColor(0xffff00);
			// Sound yes/no?
			if (GameCanvas.soundEnabled)
			{
				// With sound on the text flashes red on two of every four frames; with sound off
				// it dims by 0x323200 per phase after 6, reaching 0x373700 at phase 10.
				if ((FrameThread.frameCount%4) < 2)
					graphics.setColor (0xff0000);
			} else {
			    if (introPhase > 6)
				    graphics.setColor (0xffff00-(introPhase-6)*0x323200);
			}
			if ((FrameThread.frameCount&1) == 0)
			{
				if (GameCanvas.soundEnabled)
				{				
			        Draw.drawText(graphics, GameCanvas.texts[4], 88, 87, true);
				} else {
			        Draw.drawText(graphics, GameCanvas.texts[5], 88, 87, true);
				}
			}
		}
		return;
	  }
	  // STORY = fade in/out
	  final char scene[] = stageData[stageIndex];
	  
	  // Checked from the latest mark backward: solid end grey, fade to end grey, the picture, then
	  // the fade-in from start grey.
	  if (stageProgress >= scene[6])
	  {
	    Draw.fillBackground((scene[3]<<16)+(scene[3]<<8)+scene[3]);
	    return;
	  }
	  if (stageProgress >= scene[5])
	  {
	    setFadeColor(graphics, scene[2], scene[3], scene[5], scene[6]);
		graphics.fillRect(0,0,176,182);
	    return;
	  }
	  if (stageProgress >= scene[4])
	  {
		Draw.fillBackground((scene[2]<<16)+(scene[2]<<8)+scene[2]);
		// The sprite id is mapped to its image through spriteTable and centered at 88,91.
		Draw.graphics.drawImage(Draw.images[Draw.spriteTable[scene[0]][0]], 88, 91, Graphics.VCENTER | Graphics.HCENTER);
		return;
	  }
	  setFadeColor(graphics, scene[1], scene[2], 0, scene[4]);
	  graphics.fillRect(0,0,176,182);
	}
	public final void handleInput()
	{
		    if (introActive)
			{
			    // Soft key 1 picks sound off and soft key 0 sound on, and only while introPhase is
			    // still 0.
			    if (GameCanvas.consumeSoftKey(1))
			    {
			        if (introPhase == 0)
				    {
			           introPhase = 1;
					   GameCanvas.soundEnabled = false;
				    }
			    }
			    if (GameCanvas.consumeSoftKey(0))
			    {
			        if (introPhase == 0)
				    {
			           introPhase = 1;
					   GameCanvas.soundEnabled = true;
				    }
			    }
			    return;
		    }
		 // Skipping is allowed only between fade-in end and scene end, so the picture has been
		 // shown.
		 if (GameCanvas.isInputReady(false) && stageProgress > stageData[stageIndex][4] &&
		     stageProgress < stageData[stageIndex][7])
		{
			// Start next scene
			stageIndex++;
			if (stageIndex >= stageData.length)
			{
				// End of story
				FrameThread.enqueue(new MenuScreen()); 
				return;    			
			}
			stageStartTime = System.currentTimeMillis();
			// Refreshed so a paint before the next update uses the new scene's near-zero progress
			// rather than the old one.
			stageProgress = (char)(System.currentTimeMillis()-stageStartTime);
		}

	}
}
