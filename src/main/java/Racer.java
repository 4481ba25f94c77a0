/*
 * Holds the objects placed along the track, such as obstacles, flags, the finish and pickups, each
 * with a world position and a state that indexes the three parallel per-state tables. updateScale
 * turns an object's distance value into a sprite frame and a screen position, and drawIcon then
 * draws it from those fields. checkEvent tests the object against Car.instance and applies the
 * state's action type, followed by state-specific effects. When a flag is taken in order,
 * checkEvent stores the timing in the static fields, and drawRanking reads them to place the car
 * among six rivals until messageUntil passes.
 */
import javax.microedition.lcdui.Graphics;

public class Racer
{
  /**
   * -1 until setState is called; valid states are 0..32, the index range of iconOffsets,
   * rangeFactors and actionTypes.
   */
  byte state = -1;
  int posY;
  int posX;
  boolean taken;
  /**
   * Compared against 2343 in updateScale: 2343 puts screenY at 92 and 0 puts it at 291.
   */
  int distance;
  Racer previous;
  Racer next;
  short screenY;
  short screenX;
  byte frame;
  boolean visible;
  int yOffset;
	
  // First of the 7 size frames of each state's sprites; states that are never placed point at
  // ids 22..28, which have no sprite
  static final int[] iconOffsets = {63, 70, 77, 84, 91, 98, 105, 112, 119, 126, 133, 140, 147, 154, 161, 168, 22, 22, 22, 22, 175, 196, 196, 196, 196, 196, 196, 196, 196, 22, 203, 224, 231};
  // Radius of each state in units of 1024; a tile is 262144 and a car moves up to about 8800 a
  // tick, so flags, the finish and items cannot be jumped over
  final static byte[] rangeFactors =
  {
		12, 14, 16, 18, 22, 18, 10, 8, 20, 24, 8, 10, 14, 8, 16, 26, 0,
		0, 0, 0, 0, 48, 48, 48, 48, 48, 48, 48, 48, 0, 64, 48, 48
  };
  final static byte[] actionTypes = 
  { 
	   // 1 - collision, 2 - slow down, 3 - jump
		1, 1, 2, 2, 2, 2, 1, 1, 3, 3, 1, 1, 1, 1, 1, 2, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
  };

  /**
   * (callCounter++ & 4) == 0 holds for counter values 0-3, 8-11 and so on, so the collision
   * warning appears on four of every eight collisions; the pattern continues after the byte wraps
   * from 127 to -128.
   */
  static byte callCounter = 0;

  public Racer()
  {
    taken = false;
  }

  /**
   * Rejects on each axis first, then compares squared distances in long so large coordinates
   * cannot overflow int; the test is strict, so at diffs 3 and 4 with radius 5 (25 < 25) it
   * returns false.
   */
  public final boolean isNear(Racer o, int radius)
  {
    long diffX = posX-o.posX;
    if (Math.abs(diffX) > radius)
       return false;
    long diffY = posY-o.posY;
    if (Math.abs(diffY) > radius)
       return false;
    return (diffX*diffX + diffY*diffY) < ((long)radius)*((long)radius);
  }

  /**
   * Each row is passed whole to MessageBox.show as its lines; checkEvent uses rows 1, 2, 3, 4 and
   * 6.
   */
  public final static String messageTable[][] =
	  {
		{ "On to the next one!" },
		{ "Wrong flag" },
		{ "Fuel!" },
		{ "Repair!" },
		{ "Congratulations!", "Leg finished!!" },
		{ "Look for fuel" },
		{ "Be careful!!" },
	   };
  public void updateScale(Graphics graphics)
  {
		  // Any exception leaves frame and the screen position as they were after the last
		  // successful call.
		  try
		  {
			    // Both terms subtract three quarters of the car's distance; frame is
			    // 28*p*p/(3*d*d) clamped to 0..6, so with the car at 0, distance 2343 gives 9,
			    // clamped to 6, and 1171 gives 2.
			    long offsetProgr = distance-(3*Car.instance.distance>>2);
		   	    long denom = 2343-(3*Car.instance.distance>>2);
	            // For these two states the offset is cut to three quarters, which gives a lower
	            // frame for the same distance.
	            if (state == 6 || state == 7)
	            {
	            	offsetProgr = 3*offsetProgr/4;
	            }
			    // Sprite size grows as the object gets closer to the car
			    frame = (byte)Math.max(0, Math.min( 6, (int)(28*offsetProgr*offsetProgr/
			       	(3*denom*denom))));
			    // 5489649 is 2343 squared, so distance 2343 gives y 92, 0 gives 92+199 = 291, and
			    // drawIcon skips anything at 285 or below the screen.
			    screenY = (short)(92+(short)(199*(2343-distance)*(2343-distance)/5489649));
			    screenX = (short)(88+yOffset);
		  }
		  catch (Exception e)
		  {
			  ;
		  }
  }
  public void drawIcon(Graphics graphics)
  {
		try
		{
			  // States 20 and 30 stack two more layers from frame+7 and frame+14, which fit in
			  // their 21-id gaps in iconOffsets.
			  if (screenY < 285 && !taken)
			  {
				  if (visible)
				  {
					  Draw.drawSprite(iconOffsets[state] + frame, screenX, screenY);
					  if (state == 20 || state == 30)
					  {
						  Draw.drawSprite(iconOffsets[state] + frame+7, screenX, screenY);
						  Draw.drawSprite(iconOffsets[state] + frame+14, screenX, screenY);
					  }
				  } else {
					  // When hidden, pickups 31 and 32 instead flash a marker at fixed y 74 on two
					  // of every four frames.
					  if (state == 31 && (FrameThread.frameCount&3) <= 1)
					  {
						  	Draw.drawSprite(284, screenX, 74);
						  	return;
					  }
					  if (state == 32 && (FrameThread.frameCount&3) <= 1)
					  {
						  	Draw.drawSprite(319, screenX, 74);
						  	return;
					  }
				  }				
			  }
		}
		catch (Exception e)
		{
			  ;
		}
	}

  /**
   * Clearing taken lets a reused object be collected or counted again.
   */
  public final void setState(byte state, int posX, int posY)
  {
    this.state = state;
    this.posX = posX;
    this.posY = posY;
    taken = false;
  }

  public void checkEvent()
  {
	// The radius is the state's factor times 1024, e.g. 12288 for state 0, and nothing happens
	// while the car is in the air above height 3.
	boolean isNear = isNear(Car.instance, rangeFactors[state]<<10);
	if (isNear && Car.jumpHeight <= 3)
	{
	  switch (actionTypes[state])
	  {
		case 1:
		{
			if ((callCounter++ & 4) == 0)
			  MessageBox.show(messageTable[6], new byte[] {55}, 4000, false);
			// Damage needs |speed| over 64 and an unfinished race; the part's count never drops
			// below 0.
			if (!RaceState.ended && Math.abs (Car.speed) > 64)
			{
				// Damage a random part
				byte which = (byte)GameCanvas.randomBelow(4);
				Car.hitsLeft[which] = (byte)Math.max(0, Car.hitsLeft[which]-1);
				RaceGame.emitExplosion(88, Car.instance.screenY-12);
				Car.flashTimers[which] = 12;
			}
			// Move the car away from the object
			long xDir = Car.instance.posX - posX;
			long yDir = Car.instance.posY - posY;
			Car.instance.posX = posX + (int) (((long)(rangeFactors[state])<<11)*xDir // *2 so it really gets away
                              /(Math.abs(xDir)+Math.abs(yDir)));
			Car.instance.posY = posY + (int) (((long)(rangeFactors[state])<<11)*yDir
					                             /(Math.abs(xDir)+Math.abs(yDir)));
			Car.speed /= -5;
			// but do not drive in opposite direction!
			Car.speed = 0;
			GameCanvas.playCrash();
		}				  
		break;  

		case 2:
			// Slow down
			Car.speed = Car.speed*9/10;
			break;
		case 3:
			// Jump
			Car.jumpSpeed = Car.takeoffSpeed[0]*Car.speed/450;
			Car.jumpHeight += Car.jumpSpeed;
			break;
	  }
	  // Runs independently of the action type above, so one object can both push back and trigger
	  // an effect.
	  switch (state)
	  {
		  	case 8:
		  	case 9:
		  		if (Car.speed > 64)
		  			RaceGame.emitDebris(88, Car.instance.screenY);
		  		break;
		  	case 15:
		  		if (Car.speed > 64)
		  			RaceGame.emitDust(88, Car.instance.screenY);
		  		break;
		  	case 21:
		  	case 22:
		  	case 23:
		  	case 24:
		  	case 25:
		  	case 26:
		  	case 27:
		  	case 28:
		  		// Flag posts
		  		if (!RaceState.ended && !taken)
		  		{
		  			// Flags must be taken in order
		  			int flagIndex = state - 21;
		  			// Flag states 21..28 map to indices 0..7 and only the next pending one counts;
		  			// its time, split and stage feed drawRanking, which shows for 6000 ms.
		  			if (RaceGame.pending == flagIndex)
		  			{
		  				Racer.elapsedTime = (int)(System.currentTimeMillis()-Car.pauseOffset);
		  				Racer.splitIndex = RaceGame.pending;
	  					Racer.stageIndex = RaceGame.stage;
		  					Racer.messageUntil = System.currentTimeMillis()+6000;
		  					
		  					taken = true;
		  					// Delete flag
		  					WorldMap.tileDecorations[Car.instance.posY/262144][Car.instance.posX/262144] = 0;
		  					GameCanvas.playGetItem();
		  					RaceGame.pending++;
		  				} else
			  			{
			  				// The wrong-flag warning is limited to one per 8000 ms.
			  				if (System.currentTimeMillis()-Car.lastWrongFlag > 8000)
			  				{
			  					Car.lastWrongFlag = System.currentTimeMillis();
			  					MessageBox.show(messageTable[1], new byte[] {55}, 4000, false);
			  					GameCanvas.playGetItem();
			  				}
			  			}
		  		} 
		  		break;
		  	case 30:
		  		// Finish, only after all flags
		  		if (RaceGame.pending >= 8)
		  		{
		  			if (!RaceState.ended)
		  			{
		  	    	    RaceState.won = true;
		  	    	    RaceState.ended = true;
		  	    		RaceState.endTime = System.currentTimeMillis();
		  				RaceGame.pending++;
		  				MessageBox.show(messageTable[4], null, 4000, true);
		  				GameCanvas.playWin();		  		
		  			}		  				
		  		} 
		  		break;
		  	case 31:
		  		if (!RaceState.ended && !taken)
		  		{
		  			taken = true;
		  			// Fuel booster
		  			Car.fuel = Math.min (6000000, Car.fuel + (60*60000));
		  			// Delete item
		  			WorldMap.tileDecorations[Car.instance.posY/262144][Car.instance.posX/262144] = 0;
		  			MessageBox.show(messageTable[2], null, 4000, true);
		  			GameCanvas.playGetItem();
		  		}
		  		break;
		  	case 32:
		  		if (!RaceState.ended && !taken)
		  		{
		  			taken = true;
		  			// Repair kit
		  			// Delete item
		  			WorldMap.tileDecorations[Car.instance.posY/262144][Car.instance.posX/262144] = 0;
		  			// Each part gains 2, capped at 5, so 4 becomes 5 and 1 becomes 3.
		  			for (int i=0; i<Car.hitsLeft.length; i++)
		  				Car.hitsLeft[i] = (byte)Math.min (5, Car.hitsLeft[i]+2);
		  			MessageBox.show(messageTable[3], null, 4000, true);
		  			GameCanvas.playGetItem();
		  		}
		  		break;

	  }
	}
  }
  
  static int elapsedTime;
  /**
   * Seven places for six rivals plus the car; no rival fills the car's place, so it stays -1.
   */
  static byte rankByRacer[] = new byte[7];
  static byte rankByPlace[] = new byte[7];
  
  static boolean rankDirty = true;
  static int splitIndex;
  static int stageIndex;
  
  static long messageUntil = 0;
  public static String statusLines[] = {null,null};
  public static String statusMessages[] = 
  {
	  "We are doing well!",
	  "Stay focussed",
	  "Hurry!"
  };
  
  /**
   * After the window ends it only re-arms rankDirty, so ranks are computed and the box shown once
   * per flag pickup.
   */
  final static void drawRanking(Graphics graphics)
  {
	  if (System.currentTimeMillis() > Racer.messageUntil)
	  {
		  Racer.rankDirty = true;
		  return;
	  }
	  if (Racer.rankDirty)
	  {
		  for (int i=0; i<Racer.rankByRacer.length; i++)
		  {
			  Racer.rankByRacer[i] = -1; // 0..5 old rivals, 6 = active car
			  Racer.rankByPlace[i] = -1;
		  }
		  for (byte i=0; i<6; i++)
		  {
			  // A rival's rank counts rivals with lower split times (lower index first on ties),
			  // plus one if the car's elapsed time is at or below its own, so the car wins ties.
			  int rank = 0;
			  int score = RaceGame.splitTimes[i][Racer.stageIndex][Racer.splitIndex][1];
			  for (byte j=0; j<6; j++)
				if (i != j)
				{
				  int otherScore = RaceGame.splitTimes[j][Racer.stageIndex][Racer.splitIndex][1];
				  if (score > otherScore 
					  || (score == otherScore && i > j))
				  {
					  rank++;
				  }
				}
			  if (score >= Racer.elapsedTime)
				rank++;

			  // Sort out places
			  rankByRacer[i] = (byte)rank;
			  // Ranks are distinct 0..6, so exactly one place is left -1, which is the car's.
			  rankByPlace[rank] = (byte)i;
			}		  
		  Racer.rankDirty = false;
		  // Compose string
		  int carRank = 0;
		  for (int i=0; i<Racer.rankByPlace.length; i++)
		  if (Racer.rankByPlace[i] == -1)
		  {
			  carRank = i;
		  }
		  Racer.statusLines[0] = "We are in position "+(1+carRank);
		  // The thresholds tighten with the stage: in stage 2, index 5 or 6 gives "Hurry!", 4
		  // gives "Stay focussed" and lower gives "We are doing well!".
		  if (carRank > 6-Racer.stageIndex)
		  {
			  Racer.statusLines[1] = statusMessages[2];
		  } else if (carRank == 6-Racer.stageIndex)
		  {
			  Racer.statusLines[1] = statusMessages[1];
		  } else {
			  Racer.statusLines[1] = statusMessages[0];
		  }
		  MessageBox.show (Racer.statusLines, new byte[] {55}, 4000, false);
	  }
  }
}
