/*
 * Runs the leg-selection menu: it draws the car picture with damaged parts blinking, the list of
 * unlocked legs and an info box for the selected leg. Moving the selection wraps around
 * highestStage+1 entries and reloads the part counts from levelData plus 2, capped at 5.
 * Confirming opens RaceMapScreen and the back soft key opens MenuScreen. selected is static, so
 * reset and the next screen share it.
 */
import javax.microedition.lcdui.Graphics;

// Stage selection screen
public final class StageSelectScreen extends Screen
{
  public final static String menuLabels[] = {"LEG 1", "LEG 2", "LEG 3", "LEG 4", "LEG 5", "LEG 6"};
  /**
   * Per leg: distance text and climate text, indexed by selected.
   */
  public final static String stageNames[][] = {{"14 km","Coast"}, {"16 km","Coast"}, {"25 km","Desert"}, {"30 km","Desert"}, {"31 km","Forest"}, {"40 km","Forest"}};
  public static byte selected = 0;

  public final static byte partSprites[] = {56,57,58,59};

  // x, y of the four damaged parts over the car picture
  public final static byte partPositions[][] = {{30, 24}, {122, 24}, {30, 60}, {122, 60}};

  // per hitsLeft 0..4: blink period in frames and frames lit; an undamaged part is not drawn
  public final static byte partBlink[][] = {{2, 1}, {4, 2}, {6, 3}, {8, 4}, {12, 6}};
  
  /**
   * Sets a full tank of 6,000,000 and the stage's part counts for the leg currently selected.
   */
  public final void reset()
  {
	  Draw.loadImages(new byte[] {72, 73});

		Car.fuel = 6000000;
		
	    RaceGame.stage = selected;
	    for (int i=0; i<4; i++)
		{
	        Car.hitsLeft[i] = GameCanvas.levelData[RaceGame.stage][2][i];
	        // The level value plus 2, capped at 5; a count of 5 has no row in partBlink, so that
	        // part is not drawn.
	        Car.hitsLeft[i] = (byte)Math.min (5, Car.hitsLeft[i]+2);
		}
  }
  public StageSelectScreen(int pos)
  {
      // -1 starts on the highest unlocked leg.
      selected = (byte)(pos == -1 ? GameCanvas.highestStage : pos);
  }

  public final void paint(Graphics graphics)
  {
	  Draw.drawSprite(38,0,0);
	  for (int i=0; i<4; i++)
	  {
		  // Lower counts blink faster: 0 is lit every other frame, 4 is lit 6 of every 12.
		  if (Car.hitsLeft[i] < partBlink.length)
		  if ((FrameThread.frameCount%partBlink[Car.hitsLeft[i]][0]) < (partBlink[Car.hitsLeft[i]][1]))
		  {
			  Draw.drawSprite(partSprites[i], partPositions[i][0], partPositions[i][1]);
		  }
	  }
	  for (int i=0; i<GameCanvas.highestStage+1; i++)
	  {
	    // Highlight menu option if selected
	    graphics.setColor(i==selected ? 0x8090+(FrameThread.frameCount&7)*2570 : 0x7080);
	    graphics.fillRect(15, 96 + i * 14, 50, 13);
	    graphics.setColor(i==selected ? 0xe0ff+(FrameThread.frameCount&7)*0xf0000 : 0xf0ff);
	    graphics.drawRect(15, 96 + i * 14, 49, 12);
	    Draw.drawText(graphics, menuLabels[i], 40, 96 + i * 14 + 2, true);
	  }
	  	
	  // Stage info box
	  graphics.setColor(0xffffff);
	  graphics.drawRect(79, 111, 81, 67);
	  // Row 0 is a header one pixel wider on each side; the six rows below start 4 px lower and
	  // alternate shades by i&1.
	  for (int i=0; i<7; i++)
	  {
		graphics.setColor(i==0 ? 0x90a0 : 0x3040+(i&1)*0x2030); 
		graphics.fillRect (80-(i==0?1:0), 97+i*11+(i==0?0:4), 80+(i==0?2:0), 11);
	  }
	  // Text takes the current colour, so the info is set off from the boxes in white
	  graphics.setColor(0xffffff);
	  Draw.drawText(graphics, "Stage Info", 120, 98, true);
	  Draw.drawText(graphics, "Distance", 120, 113, true);
 	  Draw.drawText(graphics, StageSelectScreen.stageNames[selected][0], 120, 124, true);
	  Draw.drawText(graphics, "Checkpoints", 120, 135, true);
	  Draw.drawText(graphics, "9", 120, 146, true);
 	  Draw.drawText(graphics, "Climate", 120, 157, true);
	  Draw.drawText(graphics, StageSelectScreen.stageNames[selected][1], 120, 168, true);
  }
	/**
	 * Process menu screen interaction
	 */
  public final void handleInput()
  {
   // Soft key 1 goes back; soft key 0 or action 8 confirms.
   if (GameCanvas.consumeSoftKey(1))
   {
	  GameCanvas.playSoundWait();
	  FrameThread.enqueue(new MenuScreen());
	  return;
   } else if (GameCanvas.consumeSoftKey(0) || GameCanvas.checkAction(8, false))
   {
	   RaceGame.stage = selected;
	   for (int ii=0; ii<4; ii++)
	    {
	        Car.hitsLeft[ii] = GameCanvas.levelData[RaceGame.stage][2][ii];
	        Car.hitsLeft[ii] = (byte)Math.min (5, Car.hitsLeft[ii]+2);
	    }
	   GameCanvas.playSoundWait();
	   FrameThread.enqueue(new RaceMapScreen());
	   return;
   } else if (GameCanvas.checkAction(5, true) || GameCanvas.checkAction(6, true) 
			   || GameCanvas.checkKey(54, true) || GameCanvas.checkKey(56, true))
   {
	   // next menu option
	   selected = (byte)((selected + 1) % (GameCanvas.highestStage+1));
	   RaceGame.stage = selected;
	   for (int ii=0; ii<4; ii++)
	    {
	        Car.hitsLeft[ii] = GameCanvas.levelData[RaceGame.stage][2][ii];
	        Car.hitsLeft[ii] = (byte)Math.min (5, Car.hitsLeft[ii]+2);
	    }
	   return;
   } else if (GameCanvas.checkAction(2, true) || GameCanvas.checkAction(1, true) 
			   || GameCanvas.checkKey(50, true) || GameCanvas.checkKey(52, true))
   {
	   // Key codes 50 and 52 are '2' and '4'; stepping back from 0 wraps to highestStage.
	   selected = (byte)(selected-1);
	   if (selected < 0)
	     selected = (byte)GameCanvas.highestStage;
	   RaceGame.stage = selected;
	   for (int ii=0; ii<4; ii++)
	    {
	        Car.hitsLeft[ii] = GameCanvas.levelData[RaceGame.stage][2][ii];
	        Car.hitsLeft[ii] = (byte)Math.min (5, Car.hitsLeft[ii]+2);
	    }
   }
  }

}
