/*
 * Runs a top-down car-parking game as one libGDX ApplicationListener that is also its own
 * InputProcessor. A status string chooses the screen: InitScreen clears the three stages and
 * rebuilds the actors for "menu", "levels", "game", "scores", "help", "credits" or "end". Each
 * frame, render draws stageBG, stage2 and stage in that order and, during play, steps a Box2D
 * world loaded from a RUBE level file. The car is a box body with four wheel bodies, pushed by
 * keys or on-screen arrows and steered through motorised front joints. Reaching the "point" image
 * or being flagged as hit opens a result splash, and level progress and score tables are kept in
 * Preferences.
 */
package com.pelviza.carparking;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.FPSLogger;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.EarClippingTriangulator;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.Transform;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.badlogic.gdx.physics.box2d.joints.GearJoint;
import com.badlogic.gdx.physics.box2d.joints.GearJointDef;
import com.badlogic.gdx.physics.box2d.joints.MouseJoint;
import com.badlogic.gdx.physics.box2d.joints.MouseJointDef;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJoint;
import com.badlogic.gdx.physics.box2d.joints.PrismaticJointDef;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJoint;
import com.badlogic.gdx.physics.box2d.joints.RevoluteJointDef;
import com.badlogic.gdx.physics.box2d.joints.WeldJoint;
import com.badlogic.gdx.physics.box2d.joints.WeldJointDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ShortArray;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.RubeSceneLoader;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

/**
 * Keeps all game state in fields shared by every method. Helpers write into shared scratch fields
 * such as obj, img, rect, lbl and body instead of locals, so a call can overwrite what its caller
 * has just set; read such a field before calling anything else.
 */
public class CarParking implements ApplicationListener, InputProcessor {
   /**
    * Used only to show or hide ads, and only when the android flag is true.
    */
   private IActivityRequestHandler myRequestHandler;
   public CarParking(IActivityRequestHandler handler) {
	    this.myRequestHandler = handler;
	}
   
   SpriteBatch batch;
   OrthographicCamera cam;
   Input input;
   InputProcessor inputProc;
   GL20 gl;
   
   BitmapFont font, fontButton, fontTextHelp, fontTitle;
   Texture imgBArrow, imgBG, imgBGMenu, imgBGOptions, imgBLevelBG, imgBBG;
   Texture imgBMenu, imgBMusic, imgBPause, imgBRestart, imgBSound;
   Texture imgBush, imgFlowers;
   Texture imgCar1, imgCar2, imgCar3, imgCar4, imgCar5;
   Texture imgParking, imgParkingH, imgParkingV, imgParkingLines;
   Texture imgPlace, imgPoint;
   Texture imgRoadH, imgRoadV;
   Texture imgSplash, imgTitle, imgWheel;
   
   Image img, btn, imgResult;
   Image btnMenu;
   Image btnPause, btnSound, btnMusic;
   Image btnLeft, btnRight, btnUp, btnDown;
   
   Sound SoundAlarm, SoundChange, SoundCar, SoundDrop, 
         SoundHit, SoundMenuEnter, SoundMenuSelect, SoundRemove, SoundSplash; 
   
   ParticleEffect parEffect, parEffect2;
   ParticleEmitter parEmitter;
   
   CustomContactListener contactListener;
   
   World world;
   
   Body body;
   BodyDef bodyDef;
   Body groundBody;
   FixtureDef fixtureDef;
   Fixture fixture;
   Array<Fixture> fixtures;
   
   MouseJoint mouseJoint;
   MouseJointDef mouseJointDef;
   Group grp, grpCtrl, grpGame, grpSplash;
   RubeSceneLoader loader;
   RubeScene scene;
   RubeImage rubImg;
   
   Actor actPoint, actPlace, actBGStats, actor, actSplash;
   PolygonShape shapePoly;
   CircleShape shapeCircle;
   Array<PolySpatial> masPoly;
   
   Stage stage, stage2, stageBG;
   TextureRegion rect2;
   DistanceJoint jointDist;
   GearJoint jointGear;
   PrismaticJoint jointPrizm;
   RevoluteJoint jointRev;
   WeldJoint jointWeld;
   
   DistanceJointDef jointDistDef;
   GearJointDef jointGearDef;
   PrismaticJointDef jointPrizmDef;
   RevoluteJointDef jointRevDef;
   WeldJointDef jointWeldDef;
   
   TextureRegion rect;
   /**
    * masBody is refilled by world.getBodies at the end of each UpdateWorld and read at the start
    * of the next one. LoadWorld empties it when the world is replaced, so the first step of a new
    * level moves no images from it.
    */
   Array<Body> masBody = new Array<Body>(), masRubeBody;
   Array<RubeImage> masRubeImage;
   /**
    * masScores holds the ten rows of the score table. masTextScore holds floating score labels
    * that DrawTextScore moves and removes.
    */
   Array<GameObject> masField = new Array<GameObject>(), 
		   			 masPic = new Array<GameObject>(), 
   					 masParticles = new Array<GameObject>(), 
   					 masScores = new Array<GameObject>(),
   					 masTextScore = new Array<GameObject>();
   Array<String> masHelp = new Array<String>();
   Array<String> masMenu = new Array<String>();
   Array<Integer> masNum = new Array<Integer>();
   /**
    * One stored score per level at index level - 1, read from and written to the keys
    * "scoresLevel1" to "scoresLevel24". The total of these values is what becomes score.
    */
   Array<Integer> masScoresLevel = new Array<Integer>();
   /**
    * objCar is the GameObject attached to the car body, and UpdateWorld finds the car through its
    * name "pCarBody". Most of the other objects are scratch holders.
    */
   GameObject obj, objCar, obj2, objCursor = new GameObject(), objField = new GameObject(),
		      objFieldLeft = new GameObject(), objFieldRight = new GameObject(), 
		      objFieldAbove = new GameObject(), objFieldBelow = new GameObject(),
              objFieldTemp = new GameObject(), objFon = new GameObject(), 
              objItem = new GameObject(), objItem2 = new GameObject(), 
              objItem3 = new GameObject(), objItem4 = new GameObject(), 
              objItem5 = new GameObject(), objItem6 = new GameObject(), 
              objItem7 = new GameObject(), objItem8 = new GameObject(), 
              objItem9 = new GameObject(), objItemNew, objMenuItem, objTile, 
              objItemTemp = new GameObject(), objMove, objMouse = new GameObject(), 
              objParticle, objDelete, objTextScore;
   FPSLogger fps = new FPSLogger();
   
   /**
    * Shared static scratch vectors. InitGround declares its own local mTmp but still uses this
    * static mTmp3 to hold a circle's centre.
    */
   static final Vector2 mTmp = new Vector2(), mTmp3 = new Vector2();
   Vector2 gravity = new Vector2(0, -10);
   Vector2 pos = new Vector2(), posPre = new Vector2();
   Vector3 testPoint = new Vector3();
   
   /**
    * Iteration counts and step length for world.step. The step is a fixed 0.03 s per rendered
    * frame whatever the frame's delta time, so the simulation speed follows the frame rate.
    */
   int velocityIterations = 8;
   int positionIterations = 3;  
   float timeStep = 0.03F;
   
   /**
    * WC and HC are the design size: ss = W / WC, so an 800-pixel-wide screen gives a scale of 1
    * and a 1280-wide screen gives 1.6. WS and HS feed only cx and cy. fw and fh are the cell
    * counts used to centre a grid in create.
    */
   int WC = 800, HC = 480, W, H, WD, HD, WS = 640,  HS = 480;
   int camShiftX, camShiftY, fw = 4, fh = 4;
   int buttonWidth, buttonHeight, bGameWidth, bGameHeight, BLevelWidth, BLevelHeight;
   int menuWidth, menuHeight, menuSpace, menuItems, menuStartX, menuStartY, menuX, menuY,
       menuNum, menuNumPre;
   int levelStartX, levelStartY, levelX, levelY, levelSpaceX, levelSpaceY;
   int countPause, countPower, countTextResult, countGoals, countCell, countMove, countCollect,
       countCells, countPerTime, countItems;
   /**
    * score is the sum of masScoresLevel across all levels. scoreLevel is the amount earned on the
    * current level and is reset by StartUp.
    */
   int score, scoreHigh, scoreLevel, scorePerClick, scorePerItem, scoreLife;
   // The total last entered into the score table, or loaded at start.
   int scoreSaved;
   /**
    * levelSaved is the highest unlocked level, kept between 1 and maxLevel. maxLevel equals
    * colsLevels * rowsLevels (6 * 4 = 24), so every level has a tile on the level grid.
    */
   int levelSaved, levelNum, levelNumPre, 
       colsLevels = 6, rowsLevels = 4, maxLevel = 24, level, 
       shift, shiftTime, id, sx = 0, sy = 0,
       mark, rnd, xp, yp, enterX, enterY, exitX, exitY,
       typeResult = 0, GameTimeCount, OldTime, countHour, countMin, countSec,
       maxBonus = 4, lives = 3, numlines = 0,  
       xpBall, ypBall, idBall = 0, idBallNext = 0, idPic = 0, countBalls, countBallsPerLevel, cellBall,
       countAngle, temp, cell,  cellEnd, cellLeft, cellTop, cellRight, cellBottom, cellNear,
       countBallsNear, emptySpaces, emptyCount, numBalls = 7, countBallsLeft, numAntiXoni, xStart, yStart, 
       position = 1, countMoveMax = 20, startCell, fillCount, fillCountTotal;   
   /**
    * curFrame collects seconds in render and is reset by CountTime once it reaches 1.
    */
   float curFrame, curFrameTime;
   /**
    * Factors that convert between degrees and radians. The physics side works in radians and the
    * scene2d actors in degrees.
    */
   float D2R = (float) Math.PI /180, R2D = 180 / (float) Math.PI;
   float dist, distX, distY, forceX, forceY, xPos, yPos, mouseX, mouseY;
   float cx, cy, dt;
   /**
    * sc is the number of pixels per physics metre before the screen scale is applied, so a body
    * position p in metres is drawn at p * sc * ss pixels. For example, 12 m with ss = 1.5 gives
    * 180 px.
    */
   float ss, sc = 10, cellSize, pointX, pointY, rotX, rotY;
   /**
    * The steering target in radians, about 60 degrees. CheckControls sets steeringAngle to plus or
    * minus this value, and Drive turns the front joints toward it.
    */
   float MAX_STEER_ANGLE = 1.0471976F;
   float wCar, hCar, angleCar, angle, mouseXWorldPhys, mouseYWorldPhys;
   float STEER_SPEED;
   float SIDEWAYS_FRICTION_FORCE;
   float engineSpeed = 0;
   float HORSEPOWERS;
   float steeringAngle = 0;
   float speed;
   
   /**
    * Wheel offsets in metres from the car body's centre, set in create and added to
    * CAR_STARTING_POS in InitCar.
    */
   Vector2 leftFrontWheelPosition, rightFrontWheelPosition, 
           leftRearWheelPosition, rightRearWheelPosition;
   
   Body carBody;
   Body leftWheel, rightWheel, leftRearWheel, rightRearWheel;
   RevoluteJoint leftJoint, rightJoint, leftRearJoint, rightRearJoint;
   /**
    * The car spawn point in metres, set when LoadWorld meets an image named "player".
    */
   Vector2 CAR_STARTING_POS;
   /**
    * drawDebug is switched by the O key and enables the Box2D debug renderer. android gates every
    * ad call. paused stops the clock, the world step and Drive in DrawScreenGame.
    */
   boolean start, drawDebug = false, turn = true, select, found, buttonOver,
   		   up, down, left, right, android = true, doSleep = true, 
   		   showResult, DestroyFlag, RoadFlag, shiftX, shiftY, mouseDown, move,
   		   ExitMap, soundPlay = true, musicPlay = true, paused;
   int mode;  
   int moveDir;
   
   String Lang, str, strText, status, message, 
          StringAuthor, StringClose, StringCredits, StringEnterName,
     	  StringExit, StringHelp, StringLevel, StringLevels, StringLives,
     	  StringMenu, StringNext, StringOptions, StringPlay, StringPlayer, 
     	  StringScore, StringScores, StringTime;
          
   String GameTime, GameTimeSec, GameTimeMin, GameTimeHour;
   int count, c, xGun, xGunPre, countSlide, num, n, k;
   int[] mas, masLevel;   
   
   int numCells, pre, tempMas;
   
   String gameFolder = "purking_master", fileLevel = "level.txt",
          fileScore = "score.txt", playerName = "PLAYER1";
   Input.TextInputListener textListener;
   
   /**
    * Opened in create under gameFolder. Holds the keys "level", "scoresN", "timeN" and
    * "scoresLevelN".
    */
   Preferences prefs; 
   
   //game options
   int bgNum = 1, shiftCount = 3;
   
   Box2DDebugRenderer debugDraw; 
   
   /**
    * Measures the screen, derives the scale ss against the 800-pixel design width, sizes the UI
    * from it and builds a camera in physics units. It then loads fonts for the matching scale band
    * and all textures. The order of the last four calls matters: LoadInfo needs prefs, and
    * InitScreen needs Init's strings and menu entries.
    */
   @Override
   public void create () {	   
	   status = "menu";
	   WD = Gdx.graphics.getWidth();  
	   HD = Gdx.graphics.getHeight();  
	   	  
	   // W and H equal the device size, so camShiftX and camShiftY below both come out as 0.
	   H = HD;  W = WD;
	   ss = (float) W / WC;   //ss - screen scale
	   
	   cx = (float) WS / W; cy = (float) HS / H;
	   
	   // Half the difference between the device size and the drawn area, rounded up to a multiple
	   // of 10 when positive. For example, 13 becomes (13 + 9) / 10 * 10 = 20.
	   camShiftX = (WD - W) / 2; camShiftY = (HD - H) / 2;
	   if (camShiftX > 0) camShiftX = (camShiftX + 9) / 10 * 10;
	   if (camShiftY > 0) camShiftY = (camShiftY + 9) / 10 * 10;
	   
	   //buttons, levels sizes
	   bGameWidth  = (int) (40 * ss); bGameHeight = (int) (40 * ss);
	   BLevelWidth = (int) (64 * ss); BLevelHeight = (int) (64 * ss);
	   buttonWidth = (int) (96 * ss); buttonHeight = (int) (24 * ss);
	   levelSpaceX = (int) (20 * ss); 
	   levelSpaceY = (int) (24 * ss);
	   
	   menuWidth = (int) (160 * ss);
	   menuHeight = (int) (32 * ss);
	   menuSpace = (int) (16 * ss);
	   
	   // Centres a grid of fw by fh cells of cellSize pixels. With ss = 1 and an 800 by 480
	   // screen: cellSize = 110, sx = (800 - 440) / 2 = 180, sy = 480 - (480 + 440) / 2 = 20.
	   level = 1; cellSize = (int) (110 * ss);
	   sx = (int) ((W - fw * cellSize) / 2);
	   sy = (int) (H - (H + fh * cellSize) / 2);
	   
	   // Driving constants scale with ss. wCar and hCar are also used divided by ss, which gives a
	   // 2.4 by 5 m body at every scale.
	   STEER_SPEED = 1.5F * ss;
	   SIDEWAYS_FRICTION_FORCE = 4F * ss;
	   HORSEPOWERS = 10F * ss;
	   wCar = 2.4F * ss; hCar = 5F * ss;
	   
	   // Offsets work out to x = ±1.2 and y = ±(2.5 - 0.7) = ±1.8 metres, which puts each wheel
	   // 0.7 m inside the car's front or rear edge.
	   leftRearWheelPosition = new Vector2(-wCar/2/ss, -hCar/2/ss + 0.7F);
	   rightRearWheelPosition = new Vector2(wCar/2/ss, -hCar/2/ss + 0.7F);
	   leftFrontWheelPosition = new Vector2(-wCar/2/ss, hCar/2/ss - 0.7F);
	   rightFrontWheelPosition = new Vector2(wCar/2/ss, hCar/2/ss - 0.7F);
	   
	   input = Gdx.app.getInput();
	   // This class receives raw input and forwards touches to stage. The back key is caught so
	   // that keyDown can handle it.
	   input.setInputProcessor(this);
	   input.setCatchBackKey(true);

	   prefs = Gdx.app.getPreferences(gameFolder);
	   prefs.flush();
	   
	   batch = new SpriteBatch();
	   
	   gl = Gdx.graphics.getGL20();
	   // The viewport is in physics units. An 800 by 480 screen with ss = 1 and sc = 10 gives an
	   // 80 by 48 view centred at (40, 24).
	   cam = new OrthographicCamera(WD / ss / sc, HD / ss / sc);
	   cam.position.set(WD / 2 / ss / sc, HD / 2 / ss / sc, 0);  
	   
	   // The stages use device-pixel viewports, so actor coordinates equal screen pixels with y
	   // counted from the bottom.
	   stage = new Stage(new StretchViewport(WD, HD));
	   stage2 = new Stage(new StretchViewport(WD, HD));
	   stageBG = new Stage(new StretchViewport(WD, HD));
	   grpCtrl = new Group(); grpGame = new Group(); grpSplash = new Group();
	   
	   // Picks font sizes by scale band: ss below 1, ss from 1 up to 1.5, and ss of 1.5 and above.
	   // The three bands are disjoint, so exactly one set loads for any positive scale.
	   if (ss > 0 && ss < 1) {
		   font = new BitmapFont(Gdx.files.internal("data/fonts/font12.fnt"), false); 
		   fontButton = new BitmapFont(Gdx.files.internal("data/fonts/font10.fnt"), false);
		   fontTitle = new BitmapFont(Gdx.files.internal("data/fonts/font14.fnt"), false);
	   }
	   if (ss >= 1 && ss < 1.5) {
		   font = new BitmapFont(Gdx.files.internal("data/fonts/font18.fnt"), false); 
		   fontButton = new BitmapFont(Gdx.files.internal("data/fonts/font14.fnt"), false);
		   fontTitle = new BitmapFont(Gdx.files.internal("data/fonts/font20.fnt"), false);
	   }
	   if (ss >= 1.5) {
		   font = new BitmapFont(Gdx.files.internal("data/fonts/font32.fnt"), false); 
		   fontButton = new BitmapFont(Gdx.files.internal("data/fonts/font24.fnt"), false);
		   fontTitle = new BitmapFont(Gdx.files.internal("data/fonts/font32.fnt"), false);
	   }
	   
	   //from android_asset
	   imgBArrow = new Texture(Gdx.files.internal("data/images/BArrows.png"));
	   imgBG = new Texture(Gdx.files.internal("data/images/bg.jpg"));
	   imgBGMenu = new Texture(Gdx.files.internal("data/images/bgMenu.jpg"));
	   imgBGOptions = new Texture(Gdx.files.internal("data/images/bgOptions.jpg"));
	   imgBLevelBG = new Texture(Gdx.files.internal("data/images/level.png"));
	   
	   imgBBG = new Texture(Gdx.files.internal("data/images/BBG.png"));
	   imgBMenu = new Texture(Gdx.files.internal("data/images/BMenu.png"));
	   imgBMusic = new Texture(Gdx.files.internal("data/images/BMusic.png"));
	   imgBPause = new Texture(Gdx.files.internal("data/images/BPause.png"));
	   imgBRestart = new Texture(Gdx.files.internal("data/images/BRestart.png"));
	   imgBSound = new Texture(Gdx.files.internal("data/images/BSound.png"));
	   
	   imgBush = new Texture(Gdx.files.internal("data/images/bush.png"));
	   imgFlowers = new Texture(Gdx.files.internal("data/images/flowers.png"));

	   imgCar1 = new Texture(Gdx.files.internal("data/images/car1.png"));
       imgCar2 = new Texture(Gdx.files.internal("data/images/car2.png"));
       imgCar3 = new Texture(Gdx.files.internal("data/images/car3.png"));
       imgCar4 = new Texture(Gdx.files.internal("data/images/car4.png"));
       imgCar5 = new Texture(Gdx.files.internal("data/images/car5.png"));
       
	   imgParking = new Texture(Gdx.files.internal("data/images/parking.png"));
	   imgParkingH = new Texture(Gdx.files.internal("data/images/parkingH.png"));
	   imgParkingV = new Texture(Gdx.files.internal("data/images/parkingV.png"));
	   imgParkingLines = new Texture(Gdx.files.internal("data/images/parkingLines.png"));
	   imgPlace = new Texture(Gdx.files.internal("data/images/place.png"));
	   imgPoint = new Texture(Gdx.files.internal("data/images/point.png"));
	   imgRoadH = new Texture(Gdx.files.internal("data/images/roadH.png"));	   
	   imgRoadV = new Texture(Gdx.files.internal("data/images/roadV.png"));

	   imgSplash = new Texture(Gdx.files.internal("data/images/splash.png"));
	   imgTitle = new Texture(Gdx.files.internal("data/images/title.png"));
	   imgWheel = new Texture(Gdx.files.internal("data/images/wheel.png"));
	   
	   // Order matters here: LoadInfo reads saved progress and scores, Init sets the strings and
	   // menu, InitAudio loads the sounds the click handlers play, and InitScreen builds the first
	   // screen.
	   LoadInfo();
	   Init();
	   InitAudio(); 
	   InitScreen();    
   }
	
   @Override
   public void dispose() {
      font.dispose();
      fontButton.dispose();
      fontTitle.dispose();
      
      imgBArrow.dispose();
      imgBG.dispose();
      imgBMenu.dispose();
      imgBGMenu.dispose();
      imgBGOptions.dispose();
      imgBLevelBG.dispose();
      
      imgBBG.dispose();
      imgBMusic.dispose();
      imgBPause.dispose();
      imgBRestart.dispose();
      imgBSound.dispose();
      
      imgBush.dispose();
	  imgFlowers.dispose();
	  imgCar1.dispose();
	  imgCar2.dispose();
	  imgCar3.dispose();
	  imgCar4.dispose();
	  imgCar5.dispose();
	  
	  imgParking.dispose();
	  imgParkingH.dispose();
	  imgParkingV.dispose();
	  imgParkingLines.dispose();
	  imgPlace.dispose();
	  imgPoint.dispose();
	  imgRoadH.dispose();
	  imgRoadV.dispose();

      imgSplash.dispose();
      imgTitle.dispose();
      imgWheel.dispose();
      
      SoundAlarm.dispose();
      SoundChange.dispose();
      SoundCar.dispose();
      SoundDrop.dispose();
      SoundHit.dispose();
      SoundMenuEnter.dispose();
      SoundMenuSelect.dispose();
      SoundRemove.dispose();
      SoundSplash.dispose();
   }     

   /**
    * Fills the UI strings and help lines for the fixed language, then builds masMenu. The position
    * of each menu entry becomes its index i in the image name "menu" + i that InitMenu's click
    * handler matches.
    */
   public void Init() {
	   Lang = "en";
	   
	   if (Lang.equals("en")) {
		   StringAuthor = "Ivan Petrov"; StringClose = "CLOSE";
		   StringCredits = "CREDITS"; StringEnterName = "enter your name";
		   StringExit = "EXIT"; StringHelp = "HELP";
		   StringLevel = "Level"; StringLevels = "LEVELS";
		   StringLives = "Lives"; StringMenu = "MENU"; 
		   StringNext = "NEXT"; StringOptions = "OPTIONS";
		   StringPlay = "PLAY"; StringPlayer = "Player";
		   StringScore = "Score"; StringScores = "SCORES"; StringTime = "Time";
		   
		   masHelp.add("Try to park your car.");  
		   masHelp.add("Drive slowly to win.");  
		   masHelp.add("Use arrows for controls.");	   
	   }

	   if (Lang.equals("ru")) {
		   StringAuthor = "Иван Петров"; StringClose = "ЗАКРЫТЬ";
		   StringCredits = "АВТОРЫ"; StringEnterName = "введите ваше имя";
		   StringExit = "ВЫХОД"; StringHelp = "ПОМОЩЬ";
		   StringLevel = "Уровень"; StringLevels = "УРОВНИ";
		   StringLives = "Жизни"; StringMenu = "МЕНЮ"; 
		   StringNext = "ДАЛЬШЕ"; StringOptions = "ОПЦИИ";
		   StringPlay = "СТАРТ"; StringPlayer = "Игрок";
		   StringScore = "Очки"; StringScores = "ОЧКИ"; StringTime = "Время";
		   
		   masHelp.add(""); masHelp.add("");  masHelp.add(""); masHelp.add("");
	   }
	   
	   // Cleared first so that calling Init again does not duplicate the entries. menuItems then
	   // counts four entries.
	   masMenu.clear(); 
	   masMenu.add(StringPlay); masMenu.add(StringScores);
	   masMenu.add(StringHelp); masMenu.add(StringCredits);
	   menuItems = masMenu.size;
   }   

   /**
    * Rebuilds the whole UI for the current status, so every status change must be followed by a
    * call to this method. stageBG holds backgrounds, stage2 holds grpGame (world images, tables
    * and text), and stage holds grpCtrl (buttons) and grpSplash.
    */
   public void InitScreen() {
	    stage.clear(); stage2.clear(); stageBG.clear(); 
	    grpCtrl.clear(); grpGame.clear(); grpSplash.clear();
	    
		if (status.equals("menu")) {
			InitBG(imgBGMenu); InitTitle();
			InitMenu();
		}
		else if (status.equals("levels")) {
			InitBG(imgBGOptions); InitLevels();
		}
		else if (status.equals("game")) {
			// The game screen draws no InitBG backdrop. LoadGameData tiles its own background into
			// stageBG.
			LoadGameData();
		}
		else if (status.equals("end")) {
			// EndGame saves the score table, sets status to "game" and re-enters this method,
			// which loads the current level again.
			EndGame();
		}
		else {
			InitBG(imgBGOptions); 
			if (status.equals("scores")) InitTextScores();
			if (status.equals("credits")) InitTextCredits();
			if (status.equals("help")) InitTextHelp();
		}
		// Every screen except the menu gets the top-right menu button.
		if (!status.equals("menu")) InitButtonMenu();
		
		// grpSplash is added after grpCtrl, so the splash draws above the controls and is
		// hit-tested before them.
		stage2.addActor(grpGame);
		stage.addActor(grpCtrl);
		stage.addActor(grpSplash);
   }   

   /**
    * Builds the in-game score and time labels near the top corners and an FPS label. DrawText
    * refreshes all three every unpaused frame.
    */
   public void InitText() {
	   lblScore = new Label(StringScore + ": ", 
					   new Label.LabelStyle(fontTitle, fontTitle.getColor()));
	   lblScore.setPosition(8 * ss, H - 32 * ss);
	   grpCtrl.addActor(lblScore);
	   
	   lblTime = new Label("00:00:00", 
					   new Label.LabelStyle(fontTitle, fontTitle.getColor()));
	   lblTime.setPosition(W - 150 * ss, H - 32 * ss);
	   grpCtrl.addActor(lblTime);
	   
	   lblFPS = new Label("", new Label.LabelStyle(font, font.getColor()));
	   lblFPS.setPosition(12 * ss, H - 24 * ss);
   }
   
   Label lbl, lblFPS, lblScore, lblTime;
   /**
    * Stacks the menu buttons centred on screen. Example with ss = 1, H = 480 and four items:
    * menuStartY = (480 - 4 * 48 + 16) / 2 = 152. The first item's top edge is then 152 pixels
    * down, so its bottom sits at y = 480 - 184 = 296.
    */
   public void InitMenu() {
	   n = 0; 
	   menuStartX = (W - menuWidth) / 2;
	   menuStartY = (H - menuItems * (menuHeight + menuSpace) + menuSpace) / 2;
	  
	   for (int  i = 0; i < menuItems; i++) {
		   menuX = menuStartX;
		   // menuY is measured downward from the top, with menuHeight added to reach the item's
		   // bottom edge. The flip to stage coordinates happens in setPosition as H - menuY.
		   menuY = menuStartY + n * (menuHeight + menuSpace) + menuHeight;
		   
		   // The left half of the BBG texture is the button face.
		   rect = new TextureRegion(imgBBG, 0, 0, imgBBG.getWidth() / 2, imgBBG.getHeight());
		   rect2 = new TextureRegion(imgBBG, imgBBG.getWidth() / 2, 0, 
				   				   imgBBG.getWidth() / 2, imgBBG.getHeight());
		   img = new Image(rect);
		   img.setName("menu" + i);
		   img.setWidth(menuWidth); img.setHeight(menuHeight);
		   img.setPosition(menuX, H - menuY); 
		   
		   img.addListener(new ClickListener() {
			   public void clicked(InputEvent e, float x, float y) {
				   // The clicked image's name ("menu0" to "menu3") picks the next screen. The
				   // names follow masMenu order: play leads to the level grid, then scores, help
				   // and credits.
				   str = e.getTarget().getName();
				   if (soundPlay) SoundMenuSelect.play();
				   
				   if (str.equals("menu0")) status = "levels";
				   if (str.equals("menu1")) status = "scores";
				   if (str.equals("menu2")) status = "help";
				   if (str.equals("menu3")) status = "credits";
				   if (android) myRequestHandler.showAds(false);
				   
				   InitScreen();
			   }
		   });
		   grpCtrl.addActor(img);
		   lbl = new Label(masMenu.get(i), new Label.LabelStyle(font, font.getColor()));
		   lbl.setPosition(img.getX() + (img.getWidth() - lbl.getWidth()) / 2, 
				   		   img.getY() + (img.getHeight() - lbl.getHeight()) / 2);
		   // Labels ignore touches, so a tap on the text reaches the image below and getTarget
		   // returns that image and its name.
		   lbl.setTouchable(Touchable.disabled);
		   grpCtrl.addActor(lbl);
		   n++;
	   }
   }

   public void EndGame() {
	   SaveScores(); status = "game"; InitScreen();
   }
   
   /**
    * Sets the score screen as current. InitScreen clears grpGame and then fills it with the score
    * rows.
    */
   public void ShowScore() {
	   InitTextScores(); status = "scores"; InitScreen();
   }

   /**
    * Reads the highest unlocked level. A missing key reads as 0, and 0 or anything above maxLevel
    * falls back to 1. The current level starts there.
    */
   public void LoadInfo() {
	   if (prefs != null) {
		   levelSaved = prefs.getInteger("level");
		   if ((levelSaved <= 0) || (levelSaved > maxLevel)) levelSaved = 1;
	   }
	   level = levelSaved;
	   LoadScores();
   }
   
   /**
    * Builds ten score rows from the keys "scores1" to "scores10" and "time1" to "time10" (missing
    * integers read as 0), then appends maxLevel per-level scores. The total of the per-level
    * scores becomes both score and scoreSaved, so SaveScores will not enter an unchanged total
    * again.
    */
   public void LoadScores() {
	   masScores.clear();
	   for (int i = 0; i < 10; i++) {
		   obj = new GameObject();
		   obj.score = prefs.getInteger("scores" + (i + 1));
		   obj.textPlace = Integer.toString(i + 1);
		   obj.textUser = "Car";
		   obj.textScores = Integer.toString(obj.score);
		   obj.textTime = prefs.getString("time" + (i + 1));
		   if (obj.textTime == "") obj.textTime = "00:00:00";
		   masScores.add(obj);
	   }	   
	   
	   for (int i = 0; i < maxLevel; i++)
		   masScoresLevel.add(prefs.getInteger("scoresLevel" + (i + 1)));
		   
	   score = 0;
	   for (int i = 0; i < maxLevel; i++) 
		   score += masScoresLevel.get(i);
	   scoreSaved = score;
   }

   /**
    * The saved level only ever rises. For example, replaying level 3 with level 7 unlocked leaves
    * 7. flush runs in every case, so values put before this call also reach storage.
    */
   public void SaveInfo() {
	   if (level > levelSaved) {
		   levelSaved = level;
		   prefs.putInteger("level", levelSaved);
	   }
	   prefs.flush();
   }
   
   /**
    * Inserts the current score above the first entry it ties or beats, then pops the last one, so
    * the table stays at 10 entries. Example: 5000, 3000, … with a score of 3000 becomes 5000, 3000
    * (new), 3000 (old), … A score of 0 is never entered, nor the total entered last or loaded
    * at start, so splashes and exits with the same total add it only once.
    */
   public void SaveScores() {
	   for (int i = 0; i < masScores.size; i++) {
		   obj = masScores.get(i);		   
		   if ((score > 0) && (score != scoreSaved) && (score >= obj.score)) {			   
			   scoreSaved = score;
			   obj2 = new GameObject();
			   obj2.score = score;
			   obj2.textPlace = Integer.toString(i + 1);
			   obj2.textUser = "Car";
			   obj2.textScores = Integer.toString(score);
			   obj2.textTime = GameTime;			   
			   masScores.insert(i, obj2);
			   masScores.pop();
			   break;
		   }		   
	   }
	   
	   // Writes the table back under 1-based keys in row order, matching how LoadScores reads it.
	   for (int i = 0; i < masScores.size; i++) {
		   obj = masScores.get(i);
		   prefs.putInteger("scores" + (i + 1), obj.score);
		   prefs.putString("time" + (i + 1), obj.textTime);
	   }
	   prefs.flush();
   }
   
   /**
    * Puts every per-level score, but the values reach storage only at the next prefs.flush, which
    * SaveInfo and SaveScores perform.
    */
   public void SaveScoresLevel() {
	   for (int i = 0; i < masScoresLevel.size; i++)
		   prefs.putInteger("scoresLevel" + (i + 1), masScoresLevel.get(i));
   }
   
   /**
    * Lays out ten rows. The first row is at (H + 10 * lineHeight) / 2 and each following row is
    * one line height lower. Columns start at 20 percent of W (160 px on an 800-wide screen) with
    * the name, score and time offset 60, 260 and 380 scaled pixels.
    */
   public void InitTextScores() {
       for (int i = 0; i < masScores.size; i++) {
    	   obj = masScores.get(i);
    	   Label lblNum = new Label(Integer.toString(i + 1) + ".", 
    			   				new Label.LabelStyle(fontTitle, fontTitle.getColor()));
    	   lblNum.setPosition((W - W * 0.6F) / 2, (H + fontTitle.getLineHeight() * 10) / 2 - fontTitle.getLineHeight() * i);
    	   grpGame.addActor(lblNum);
    	   
    	   Label lblName = new Label(obj.textUser, new Label.LabelStyle(fontTitle, fontTitle.getColor()));
           lblName.setPosition(lblNum.getX() + 60 * ss, (H + fontTitle.getLineHeight() * 10) / 2 - fontTitle.getLineHeight() * i);
           grpGame.addActor(lblName);
           
           Label lblScore = new Label(obj.textScores, new Label.LabelStyle(fontTitle, fontTitle.getColor()));
           lblScore.setPosition(lblNum.getX() + 260 * ss, (H + fontTitle.getLineHeight() * 10) / 2 - fontTitle.getLineHeight() * i);
           grpGame.addActor(lblScore);
           
           Label lblTime = new Label(obj.textTime, new Label.LabelStyle(fontTitle, fontTitle.getColor()));
           lblTime.setPosition(lblNum.getX() + 380 * ss, (H + fontTitle.getLineHeight() * 10) / 2 - fontTitle.getLineHeight() * i);
           grpGame.addActor(lblTime);
       }
   }   
      
   /**
    * Builds the 6 by 4 level grid. With ss = 1 and an 800 by 480 screen, levelStartX = (800 - 6 *
    * 84 + 20) / 2 = 158 and levelStartY = (480 - 2 * 88 - 24) / 2 = 140, measured down from the
    * top.
    */
   public void InitLevels() {
	   n = 0;
	   levelStartX = (W - colsLevels * (BLevelWidth + levelSpaceX) + levelSpaceX) / 2;
	   levelStartY = (H - (rowsLevels - 2) * (BLevelHeight + levelSpaceY) - levelSpaceY) / 2;
	   
	   for (int y = 0; y < rowsLevels; y++) 
		   for (int x = 0; x < colsLevels; x++) {			   
			   // id is the 1-based level number, and n is the same number minus one, used as the
			   // image name.
			   id = y * colsLevels + x + 1;
			   levelX = levelStartX + x * (BLevelWidth + levelSpaceX);
			   levelY = levelStartY + y * (BLevelHeight + levelSpaceY);
			   
			   // The tile texture holds two 64-pixel squares: the left one for unlocked levels and
			   // the right one for locked levels.
			   rect2 = new TextureRegion(imgBLevelBG, 0, 0, 64, 64);
			   if (id > levelSaved) rect = new TextureRegion(imgBLevelBG, 64, 0, 64, 64);
			   else rect = rect2;
			   img = new Image(rect);
			   img.setName(Integer.toString(n));
			   img.setWidth(BLevelWidth); img.setHeight(BLevelHeight);
			   img.setX(levelX); img.setY(H - levelY);
			   // Locked tiles take no touches and show no number, so only levels up to levelSaved
			   // can be started.
			   if (id > levelSaved) img.setTouchable(Touchable.disabled);
			   img.addListener(new ClickListener() {
				   public void clicked(InputEvent e, float x, float y) {
					   // getListenerActor returns the tile itself. Its name n gives level n + 1.
					   img = (Image) e.getListenerActor();
					   level = Integer.parseInt(img.getName()) + 1;
					   status = "game";
					   InitScreen();
				   }
			   });
			   grpCtrl.addActor(img);
			   if (id <= levelSaved) {			   
				   lbl = new Label(n + 1 + "", new Label.LabelStyle(font, font.getColor()));
				   lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth()) / 2);
				   lbl.setY(img.getY() + (img.getHeight() - lbl.getHeight()) / 2);
				   lbl.setTouchable(Touchable.disabled);
				   grpCtrl.addActor(lbl);			   
			   }

			   // Every tile, locked or not, shows its stored level score just below it.
			   lbl = new Label("" + masScoresLevel.get(n), new Label.LabelStyle(font, font.getColor()));
			   lbl.setX(img.getX() + (img.getWidth() - lbl.getWidth()) / 2);
			   lbl.setY(img.getY() - lbl.getHeight());
			   lbl.setTouchable(Touchable.disabled);
			   grpCtrl.addActor(lbl);
			   
			   n++;
		   }
   }   	   
   
   public void InitButtonMenu() {
	   // The left half of the menu texture, placed in the top-right corner 4 scaled pixels from
	   // the edges.
	   rect = new TextureRegion(imgBMenu, 0, 0, imgBMenu.getWidth() / 2, imgBMenu.getHeight());
	   img = new Image(rect);
	   img.setWidth(bGameWidth); img.setHeight(bGameHeight);
	   img.setPosition(W - img.getWidth() - 4 * ss, H - img.getHeight() - 4 * ss);
	   img.addListener(new ClickListener() {
	   public void clicked(InputEvent e, float x, float y) {
		   ExitToMenu();
	   }});
	   grpCtrl.addActor(img);
   }
   
   /**
    * The score table is saved only when leaving a game. The engine sound stops, and ads return on
    * the menu.
    */
   public void ExitToMenu() {
	   if (status.equals("game")) SaveScores();
	   SoundCar.stop();
	   status = "menu"; InitScreen();
	   if (android) myRequestHandler.showAds(true);
   }
  
   /**
    * Shows the right half of the pause texture while running and the left half while paused. The
    * sound button is positioned from btnPause, so this method must run first.
    */
   public void InitButtonPause() {
	   rect = new TextureRegion(imgBPause, 0, 0, imgBPause.getWidth() / 2, imgBPause.getHeight());
	   rect2 = new TextureRegion(imgBPause, imgBPause.getWidth() / 2, 0, 
	                             imgBPause.getWidth() / 2, imgBPause.getHeight());
	   if (paused == false) btnPause = new Image(rect2); else btnPause = new Image(rect);
	   
	   btnPause.setWidth(bGameWidth); btnPause.setHeight(bGameHeight);
	   // Third button slot from the top: H - 3 * (bGameHeight + 4 * ss).
	   btnPause.setPosition(W - bGameWidth - 4*ss, H - 3 * (bGameHeight + 4 * ss));
	   grpCtrl.addActor(btnPause);
	   
	   btnPause.addListener(new ClickListener() {
	   public void clicked(InputEvent e, float x, float y) {
		   if (soundPlay) SoundMenuSelect.play();
		   // Toggles the pause, then removes and rebuilds the button so that its image matches the
		   // new state.
		   paused = !paused;
		   grpCtrl.removeActor(btnPause); InitButtonPause();
	   }});
   }
   
   public void InitButtonMusic() {
	   rect = new TextureRegion(imgBMusic, 0, 0, imgBMusic.getWidth() / 2, imgBMusic.getHeight());
	   rect2 = new TextureRegion(imgBMusic, imgBMusic.getWidth() / 2, 0, 
	                             imgBMusic.getWidth() / 2, imgBMusic.getHeight());
	   
	   btnMusic.setWidth(bGameWidth); btnMusic.setHeight(bGameHeight);
	   btnMusic.setPosition(btnPause.getX() + (btnPause.getWidth() + 4 * ss), btnPause.getY());
	   grpCtrl.addActor(btnMusic);
	   btnMusic.addListener(new ClickListener() {
	   public void clicked(InputEvent e, float x, float y) {
		   if (soundPlay) SoundMenuSelect.play();
		   if (paused == false) {
			   musicPlay = !musicPlay;
			   grpCtrl.removeActor(btnMusic); InitButtonMusic();
		   }
	   }});
   }
   
   /**
    * Placed one slot below btnPause, so it reads btnPause's position and needs it built.
    */
   public void InitButtonSound() {
	   rect = new TextureRegion(imgBSound, 0, 0, imgBSound.getWidth() / 2, imgBSound.getHeight());
	   rect2 = new TextureRegion(imgBSound, imgBSound.getWidth() / 2, 0, 
               					 imgBSound.getWidth() / 2, imgBSound.getHeight());
	   if (soundPlay == false) btnSound = new Image(rect2); else btnSound = new Image(rect);   
	   
	   btnSound.setWidth(bGameWidth); btnSound.setHeight(bGameHeight);
	   btnSound.setPosition(btnPause.getX(), btnPause.getY() - (btnPause.getHeight() + 4 * ss));
	   grpCtrl.addActor(btnSound);
	   btnSound.addListener(new ClickListener() {
	   public void clicked(InputEvent e, float x, float y) {
		   // The click sound plays before the toggle, so turning sound off makes a click and
		   // turning it on does not. While paused, the toggle is ignored.
		   if (soundPlay) SoundMenuSelect.play();
		   if (paused == false) {
			   soundPlay = !soundPlay;
			   grpCtrl.removeActor(btnSound); InitButtonSound();
		   }
	   }});
   }
   
   /**
    * The arrow texture holds four 64-pixel tiles stacked vertically: left at 0, right at 64, up at
    * 128 and down at 192. Up sits at the left edge above Down, both twice the game-button size.
    */
   public void InitButtonUp() {
	   rect = new TextureRegion(imgBArrow, 0, 128, 64, 64);
	   btnUp = new Image(rect);
	   btnUp.setWidth(bGameWidth * 2); btnUp.setHeight(bGameHeight * 2);
	   btnUp.setX(4 * ss); btnUp.setY(2.5f * bGameHeight);
	   
	   
	   grpCtrl.addActor(btnUp);
	   
   }
   
   public void InitButtonDown() {
	   rect = new TextureRegion(imgBArrow, 0, 192, 64, 64);
	   btnDown = new Image(rect);
	   btnDown.setWidth(bGameWidth * 2); btnDown.setHeight(bGameHeight * 2);
	   // The first setX reads btnLeft and btnUp, so both must already exist. The next line then
	   // sets the final x.
	   btnDown.setX(btnLeft.getX() + btnUp.getWidth());
	   btnDown.setX(4 * ss); btnDown.setY(4 * ss);
	   grpCtrl.addActor(btnDown);
   }
   
   /**
    * Left and Right are 3 by 2 game-buttons wide and sit at the bottom right. With ss = 1 (width
    * 120), Left is at x = 800 - 2 * 128 = 544 and Right at 800 - 124 = 676.
    */
   public void InitButtonLeft() {
	   rect = new TextureRegion(imgBArrow, 0, 0, 64, 64);
	   btnLeft = new Image(rect);
	   btnLeft.setWidth(bGameWidth * 3); btnLeft.setHeight(bGameHeight * 2);
	   btnLeft.setX(W - 2 * (btnLeft.getWidth() + 8 * ss)); btnLeft.setY(4 * ss);
	   grpCtrl.addActor(btnLeft);
   }
   
   public void InitButtonRight() {
	   rect = new TextureRegion(imgBArrow, 0, 64, 64, 64);
	   btnRight = new Image(rect);
	   btnRight.setWidth(bGameWidth * 3); btnRight.setHeight(bGameHeight * 2);
	   // Copies Left's y, so InitButtonLeft must run first.
	   btnRight.setX(W - btnRight.getWidth() - 4 * ss); btnRight.setY(btnLeft.getY());
	   grpCtrl.addActor(btnRight);
   }
   
   /**
    * Loads two particle effects from data/particles and places them 64 pixels either side of the
    * screen centre.
    */
   public void InitParticles() {
	   parEffect = new ParticleEffect();
	   parEffect.load(Gdx.files.internal("data/particles/par1"), Gdx.files.internal("data/particles"));
	   parEffect.setPosition(W / 2 + 64, H / 2); 
	   
	   parEffect2 = new ParticleEffect();
	   parEffect2.load(Gdx.files.internal("data/particles/par2"), Gdx.files.internal("data/particles"));
	   parEffect2.setPosition(W / 2 - 64, H / 2); 
   }
   
   public void InitAudio() {
	   SoundAlarm      = NewSound("data/sounds/alarm.wav");
	   SoundChange     = NewSound("data/sounds/change.wav");
	   SoundCar        = NewSound("data/sounds/car.wav");
	   SoundDrop       = NewSound("data/sounds/drop.wav");
	   SoundHit        = NewSound("data/sounds/hit.wav");
	   SoundMenuEnter  = NewSound("data/sounds/menuEnter.wav");
	   SoundMenuSelect = NewSound("data/sounds/menuSelect.wav");
	   SoundRemove     = NewSound("data/sounds/remove.wav");
	   SoundSplash     = NewSound("data/sounds/splash.wav");
   }
   
   /**
    * Both loaders resolve the path as an internal asset file.
    */
   public Music NewMusic(String file) {
	   return Gdx.audio.newMusic(Gdx.files.getFileHandle(file, Files.FileType.Internal));
   }
   
   public Sound NewSound(String file) {
	   return Gdx.audio.newSound(Gdx.files.getFileHandle(file, Files.FileType.Internal));
   }
   
   /**
    * Order matters: the background is tiled, then LoadWorld builds the world, images and car, then
    * the labels, then the buttons (Pause before Sound, Left and Up before Down), and StartUp
    * resets the counters last.
    */
   public void LoadGameData() {
       masTextScore.clear();
	   InitBGGame(); LoadWorld(); 
	   
       InitText();
       InitButtonPause(); InitButtonSound(); 
       InitButtonLeft(); InitButtonRight(); 
       InitButtonUp(); InitButtonDown();
       
       StartUp();
   }
   
   /**
    * Resets the clock, the per-level score and the start state for a fresh attempt. score itself
    * is kept, since it is the total across all levels.
    */
   public void StartUp() {
	   num = 0;  count = 0;  countSec = 0;  countMin = 0;  countHour = 0;  countPause = 0;
	   scoreLevel = 0;
	   angleCar = 0;
	   start = false;

	   turn = true;	   
	   GameTime = "00:00:00";
   }
   
   /**
    * Creates an empty world with gravity (0, -10), a contact listener, a debug renderer and an
    * empty ground body, without loading a level.
    */
   public void InitWorld() {
	   contactListener = new CustomContactListener();
       world = new World(gravity, doSleep);
       world.setContactListener(contactListener);
	   
	   debugDraw = new Box2DDebugRenderer();

       // create the body definition
       bodyDef = new BodyDef();
	   
	   groundBody = world.createBody(bodyDef);
   }
   
   /**
    * Stretches the top-left 1024 by 768 region of the texture over the whole screen.
    */
   public void InitBG(Texture img) {
	   rect = new TextureRegion(img, 0, 0, 1024, 768);
	   actor = new Image(rect);
	   actor.setWidth(W); actor.setHeight(H);
	   stageBG.addActor(actor);
   }
   
   /**
    * Tiles imgBG in squares of 128 * ss from -2 to +2 times the tile count of each axis. With ss =
    * 1, an 800 by 480 screen and zoom 1: cols = 7 and rows = 4, so x runs from -14 to 13 and y
    * from -8 to 7, which is 448 images.
    */
   public void InitBGGame() {
	   int texSize = (int) (128 * ss);
	   int cols = (int) (W / cam.zoom / texSize + 1), rows = (int) (H / cam.zoom / texSize + 1);  
	   
	   for (int y = rows * -2; y < rows * 2; y++) 
		   for (int x = cols * -2; x < cols * 2; x++) {
			   img = new Image(imgBG);
			   img.setWidth(128 * ss); img.setHeight(128 * ss);
			   img.setX(x * img.getWidth()); img.setY(y * img.getHeight());
			   stageBG.addActor(img);
		   }
   }
   
   /**
    * Picks the 128-pixel-high row of the title texture for the language, stretched to full width
    * at the top of the screen.
    */
   public void InitTitle() {
	   int row = 0;
	   if (Lang == "en") row = 0; if (Lang == "ru") row = 1;
	   rect = new TextureRegion(imgTitle, 0, 128 * row, 1024, 128);
	   actor = new Image(rect);
	   actor.setWidth(W); actor.setHeight(128 * ss);
	   actor.setPosition((W - actor.getWidth()) / 2, (H - actor.getHeight()));
	   grpGame.addActor(actor);
   }
   
   /**
    * Loads data/levels/level<level>.json as a RUBE scene and takes over its world. Each scene
    * image becomes a GameObject converted from metres to pixels by ss * sc, with a texture chosen
    * by name. An image named "player" spawns the car at its centre instead of showing a texture.
    */
   public void LoadWorld() {	 
	   loader = new RubeSceneLoader();
	   scene = loader.loadScene(Gdx.files.internal("data/levels/level" + level + ".json"));       
       
       contactListener = new CustomContactListener();
       // The previous level's world and renderer are freed, and masBody, which still lists that
       // world's bodies for the next step, is emptied with them.
       if (world != null) { world.dispose(); debugDraw.dispose(); masBody.clear(); }
       world = scene.getWorld(); 
       world.setContactListener(contactListener);
	   
	   debugDraw = new Box2DDebugRenderer();
       
       // create the body definition
       bodyDef = new BodyDef();
	   
	   // An empty body that UpdateWorld skips by identity.
	   groundBody = world.createBody(bodyDef);	   
	   
	   masRubeBody = scene.getBodies();
	   
	   for (int i = 0; i < masRubeBody.size; i++) {
		   body = masRubeBody.get(i);
	   }
	   
	   masRubeImage = scene.getImages();	   
	   for (int i = 0; i < masRubeImage.size; i++) {
		   rubImg = masRubeImage.get(i);
		   obj = new GameObject();
		   obj.name = rubImg.name; obj.width = rubImg.width * ss * sc;
		   obj.height = rubImg.height * ss * sc; 
		   obj.xStart = rubImg.center.x * ss * sc; obj.yStart = rubImg.center.y * ss * sc;
		   obj.x = obj.xStart; obj.y = obj.yStart;
		   // RUBE gives radians, and scene2d rotation takes degrees.
		   obj.angle = rubImg.angleInRads * R2D; 
		   if (rubImg.name.equals("bush")) obj.img = new Image(imgBush);
	       if (rubImg.name.equals("car1")) obj.img = new Image(imgCar1);
	       if (rubImg.name.equals("car2")) obj.img = new Image(imgCar2);
	       if (rubImg.name.equals("car3")) obj.img = new Image(imgCar3);
	       if (rubImg.name.equals("car4")) obj.img = new Image(imgCar4);
	       if (rubImg.name.equals("car5")) obj.img = new Image(imgCar5);
	       if (rubImg.name.equals("flowers")) obj.img = new Image(imgFlowers);
	       if (rubImg.name.equals("parking")) obj.img = new Image(imgParking);
	       if (rubImg.name.equals("parkingH")) obj.img = new Image(imgParkingH);
	       if (rubImg.name.equals("parkingV")) obj.img = new Image(imgParkingV);
	       if (rubImg.name.equals("parkingLines")) obj.img = new Image(imgParkingLines);
	       if (rubImg.name.equals("place")) obj.img = new Image(imgPlace);
	       if (rubImg.name.equals("point")) obj.img = new Image(imgPoint);
		   if (rubImg.name.equals("roadH")) obj.img = new Image(imgRoadH);
		   if (rubImg.name.equals("roadV")) obj.img = new Image(imgRoadV);
		   if (rubImg.name.equals("player")) {
			   // Converts the pixel centre back to metres for the car's spawn position.
			   CAR_STARTING_POS = new Vector2 (obj.x / sc / ss, obj.y / sc / ss);
			   InitCar();
		   }
		   if (obj.img != null) {
		       obj.img.setWidth(obj.width); 
		       obj.img.setHeight(obj.height);
		       // Centre origin so that setRotation turns the image about its middle, matching the
		       // body, which rotates about its position.
		       obj.img.setOrigin(obj.img.getWidth() / 2, obj.img.getHeight() / 2);
		       obj.img.setX(obj.x - obj.img.getWidth() / 2); obj.img.setY(obj.y - obj.img.getHeight() / 2);
		       obj.img.setRotation(obj.angle);
	           // UpdateWorld reads both actors on every step to judge the parking, so each level
	           // file needs images named "place" and "point".
	           if (obj.name.equals("place")) actPlace = obj.img;
	           if (obj.name.equals("point")) actPoint = obj.img;
		       grpGame.addActor(obj.img);   
		   }
		    
		   if (rubImg.body != null) {
			   body = rubImg.body; 
			   // Links the body to its GameObject so that the second pass of UpdateWorld can move
			   // the image with the body.
			   body.setUserData(obj);
			   
		       if (rubImg.name.equals("ground")) InitGround(body);
		   }
       }
   }
   
   /**
    * Builds the car as a 2.4 by 5 m dynamic box with damping 1 and four 0.4 by 1 m wheel bodies at
    * the offsets set in create. Front wheels hang on motorised revolute joints that Drive turns to
    * steer. Rear wheels are held by prismatic joints with both limits at 0, which fixes them in
    * place and, since a prismatic joint blocks relative rotation, keeps them aligned with the
    * body.
    */
   public void InitCar() {
	   objCar = new GameObject();
       objCar.name = "pCarBody";      
       objCar.width = wCar * sc; objCar.height = hCar * sc;
       objCar.x = CAR_STARTING_POS.x * sc * ss; 
       objCar.y = CAR_STARTING_POS.y * sc * ss;
       objCar.angle = angle; objCar.hit = false;
       
       // One shape object serves all five bodies. Box2D copies the shape into each fixture, so
       // resizing it afterwards does not change earlier fixtures.
       shapePoly = new PolygonShape();
       shapePoly.setAsBox(wCar / 2 / ss, hCar / 2 / ss);
   
       fixtureDef = new FixtureDef();
       fixtureDef.friction = 1; fixtureDef.density = 1; fixtureDef.restitution = 0;

       fixtureDef.shape = shapePoly;
       
       bodyDef = new BodyDef();
       bodyDef.type = BodyDef.BodyType.DynamicBody;
       bodyDef.linearDamping = 1; bodyDef.angularDamping = 1;
       
       bodyDef.position.set(CAR_STARTING_POS);
       
       carBody = world.createBody(bodyDef);
       carBody.createFixture(fixtureDef);
       // The name "pCarBody" on this object is what UpdateWorld checks to move the camera and
       // judge parking.
       carBody.setUserData(objCar);

       obj = new GameObject();
       obj.name = "pCarWheelLF";      
       // The wheel objects carry no image, so UpdateWorld only updates their coordinates.
       obj.x = leftFrontWheelPosition.x * sc; 
       obj.y = leftFrontWheelPosition.y * sc;
       obj.width = 0.4F * sc * ss; obj.height = 1F * sc * ss; 
       obj.angle = angle;
      
       BodyDef leftWheelDef = new BodyDef();
       leftWheelDef.type = BodyDef.BodyType.DynamicBody;
       leftWheelDef.position.set(CAR_STARTING_POS);
       // Each wheel's position is the car's spawn point plus its offset, so the joints below begin
       // with no error.
       leftWheelDef.position.add(leftFrontWheelPosition);
     
       shapePoly.setAsBox(0.2F, 0.5F);

       fixtureDef.shape = shapePoly;
       fixtureDef.friction = 1; fixtureDef.density = 1;

       leftWheel = world.createBody(leftWheelDef);
       leftWheel.createFixture(fixtureDef);
       leftWheel.setUserData(obj);
       
       obj = new GameObject();
       obj.name = "pCarWheelRF";      
       obj.x = rightFrontWheelPosition.x * sc; 
       obj.y = rightFrontWheelPosition.y * sc;
       obj.width = 0.4F * sc * ss; obj.height = 1F * sc * ss; 
       obj.angle = angle;

       BodyDef rightWheelDef = new BodyDef();
       rightWheelDef.type = BodyDef.BodyType.DynamicBody;
       rightWheelDef.position.set(CAR_STARTING_POS);
       rightWheelDef.position.add(rightFrontWheelPosition);
      
       shapePoly.setAsBox(0.2F, 0.5F);

       fixtureDef.shape = shapePoly;
       fixtureDef.friction = 1; fixtureDef.density = 1;

       rightWheel = world.createBody(rightWheelDef);
       rightWheel.createFixture(fixtureDef);
       rightWheel.setUserData(obj);

       obj = new GameObject();
       obj.name = "pCarWheelLR";      
       obj.x = leftRearWheelPosition.x * sc; 
       obj.y = leftRearWheelPosition.y * sc;
       obj.width = 0.4F * sc * ss; obj.height = 1F * sc * ss; 
       obj.angle = angle;
      
       BodyDef leftRearWheelDef = new BodyDef();
       leftRearWheelDef.type = BodyDef.BodyType.DynamicBody;
       leftRearWheelDef.position.set(CAR_STARTING_POS); 
       leftRearWheelDef.position.add(leftRearWheelPosition);
      
       shapePoly.setAsBox(0.2F, 0.5F);

       fixtureDef.shape = shapePoly;
       fixtureDef.friction = 1; fixtureDef.density = 1;

       leftRearWheel = world.createBody(leftRearWheelDef);
       leftRearWheel.createFixture(fixtureDef);
       leftRearWheel.setUserData(obj);
       
       obj = new GameObject();
       obj.name = "pCarWheelRR";      
       obj.x = rightRearWheelPosition.x * sc; 
       obj.y = rightRearWheelPosition.y * sc;
       obj.width = 0.4F * sc * ss; obj.height = 1F * sc * ss; 
       obj.angle = angle;

       BodyDef rightRearWheelDef = new BodyDef();
       rightRearWheelDef.type = BodyDef.BodyType.DynamicBody;
       rightRearWheelDef.position.set(CAR_STARTING_POS);
       rightRearWheelDef.position.add(rightRearWheelPosition);
      
       shapePoly.setAsBox(0.2F, 0.5F);

       fixtureDef.shape = shapePoly;
       fixtureDef.friction = 1; fixtureDef.density = 1;

       rightRearWheel = world.createBody(rightRearWheelDef);
       rightRearWheel.createFixture(fixtureDef);
       rightRearWheel.setUserData(obj);

       RevoluteJointDef leftJointDef = new RevoluteJointDef();
       leftJointDef.initialize(carBody, leftWheel, leftWheel.getWorldCenter());
       leftJointDef.enableMotor = true;
       // Caps the torque the steering motor can apply. The motor speed itself is set every frame
       // by Drive.
       leftJointDef.maxMotorTorque = 100;

       RevoluteJointDef rightJointDef = new RevoluteJointDef();
       rightJointDef.initialize(carBody, rightWheel, rightWheel.getWorldCenter());
       rightJointDef.enableMotor = true;
       rightJointDef.maxMotorTorque = 100;

       leftJoint = (RevoluteJoint) world.createJoint(leftJointDef);
       rightJoint = (RevoluteJoint) world.createJoint(rightJointDef);

       PrismaticJointDef leftRearJointDef = new PrismaticJointDef();
       // The wheel centre is the joint anchor. Axis (1, 0) with lower and upper limits both 0
       // leaves no sliding room.
       leftRearJointDef.initialize(carBody, leftRearWheel, leftRearWheel.getWorldCenter(), new Vector2(1, 0));
       leftRearJointDef.enableLimit = true;
       leftRearJointDef.upperTranslation = 0; leftRearJointDef.lowerTranslation = 0;

       PrismaticJointDef rightRearJointDef = new PrismaticJointDef();
       rightRearJointDef.initialize(carBody, rightRearWheel, rightRearWheel.getWorldCenter(), new Vector2(1, 0));
       rightRearJointDef.enableLimit = true;
       rightRearJointDef.upperTranslation = 0; rightRearJointDef.lowerTranslation = 0;

       world.createJoint(leftRearJointDef);
       world.createJoint(rightRearJointDef);
       
       // AddImage places the image's corner at the car's centre pixel, and the first UpdateWorld
       // re-centres it. The centre origin lets setRotation turn it about the middle.
       AddImage(grpGame, objCar, imgCar1);
       objCar.img.setOrigin(objCar.width / 2, objCar.height / 2);
   }

   /**
    * Replaces the body's velocity with its component along the body's local y axis, the wheel's
    * forward, read from the transform's cos and sin entries, so the sideways part is dropped
    * whichever way the wheel rolls. Only the velocity at the body origin is used, and angular
    * velocity is left as it is.
    */
   public void killOrthogonalVelocity(Body targetBody) {
       Vector2 velocity = targetBody.getLinearVelocityFromLocalPoint(new Vector2(0, 0));
       Vector2 sidewaysAxis = new Vector2(-targetBody.getTransform().vals[Transform.SIN], 
    		                              targetBody.getTransform().vals[Transform.COS]);
       
       // Example: at body angle 0 the axis is (0, 1); a velocity of (3, 4) gives a dot product of
       // 4, and the new velocity is (0, 4).
       sidewaysAxis.scl(velocity.dot(sidewaysAxis));
       
       targetBody.setLinearVelocity(sidewaysAxis);
   }
   
   /**
    * Turns each polygon or circle fixture of a ground body into a textured polygon in pixel
    * coordinates and collects them in a new masPoly list. A body with no fixtures returns before
    * any work.
    */
   public void InitGround(Body body) {
	   EarClippingTriangulator ect = new EarClippingTriangulator();
	   int vertexCount;
	   masPoly = new Array<PolySpatial>();
	   Vector2 bodyPos = new Vector2();
	   
	   bodyPos.set(body.getPosition());
	   float bodyAngle = body.getAngle() * R2D;
	   Vector2 mTmp = new Vector2();
	   
	   // Repeat wrapping lets the polygon's texture coordinates run past the texture edge and tile
	   // the image.
	   imgBG.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
	   rect = new TextureRegion(imgBG);
	   
       fixtures = body.getFixtureList();
       if ((fixtures == null) || (fixtures.size <= 0)) return;
       
       for (int j = 0; j < fixtures.size; j++) {
    	   fixture = fixtures.get(j);
    	   
		   if(fixture.getType() == Shape.Type.Polygon) {
			   PolygonShape shape = (PolygonShape) fixture.getShape();
			   vertexCount = shape.getVertexCount();
			   float vertices[] = new float[vertexCount * 2];
			   
			   if (body.getType() == BodyDef.BodyType.StaticBody) {
				   for (int k = 0; k < vertexCount; k++) {				   
		    		   // Fixture vertices are body-local: rotate by the body angle, move by the
		    		   // body position, then scale by sc to pixels.
		    		   shape.getVertex(k, mTmp);
		    		   mTmp.rotate(bodyAngle);
		    		   mTmp.add(bodyPos);
		    		   vertices[k * 2] = mTmp.x * sc;
		    		   vertices[k * 2 + 1] = mTmp.y * sc;
				   }
			   } else {// DynamicBody
				   for (int k = 0; k < vertexCount; k++) {				   
		    		   shape.getVertex(k, mTmp);
		    		   mTmp.rotate(bodyAngle);
		    		   mTmp.add(bodyPos);
		    		   vertices[k * 2] = mTmp.x * sc;
		    		   vertices[k * 2 + 1] = mTmp.y * sc;
			   }
			   }

		    	// The ear-clipping triangulator turns the outline into triangle indices for the
		    	// PolygonRegion.
		    	ShortArray triangleIndices = ect.computeTriangles(vertices);
		   		PolygonRegion region = new PolygonRegion(rect, vertices, triangleIndices.toArray());
		   		PolySpatial spatial;
		   		
				// Static bodies get a spatial built from the region alone. Other bodies get one
				// that is also given the body.
				if (body.getType() == BodyDef.BodyType.StaticBody)
			   		spatial = new PolySpatial(region, Color.WHITE);
			   	else spatial = new PolySpatial(region, body, Color.WHITE);			      
		   		masPoly.add(spatial);
		   }
		   else if(fixture.getType() == Shape.Type.Circle) {
			   CircleShape shape = (CircleShape) fixture.getShape();
			   float radius = shape.getRadius();
			   // Approximates a circle with 12 points per metre of radius, truncated. Radius 2
			   // gives 24 points and radius 0.5 gives 6, while a radius below 1/12 gives no points
			   // at all.
			   vertexCount = (int) (12.0f * radius);
			   float vertices[] = new float[vertexCount * 2];
			   
			   if (body.getType() == BodyDef.BodyType.StaticBody) {
				   mTmp3.set(shape.getPosition());
				   for (int k = 0; k < vertexCount; ++k) {
		    		   mTmp.set(radius, 0.0f);
		    		   // Point k lies at 360 * k / n degrees around the fixture's local centre,
		    		   // then is rotated and moved with the body like a polygon vertex.
		    		   mTmp.rotate((360.0f * k / vertexCount));
		    		   mTmp.add(mTmp3);
		    		   mTmp.rotate(bodyAngle);
		    		   mTmp.add(bodyPos);
		    		   vertices[k * 2] = mTmp.x * sc;
		    		   vertices[k * 2 + 1] = mTmp.y * sc;
		    	    }
			   } else {// DynamicBody
				   mTmp3.set(shape.getPosition());
				   for (int k = 0; k < vertexCount; ++k) {
		    		   mTmp.set(radius, 0.0f);
		    		   mTmp.rotate((360.0f * k / vertexCount));
		    		   mTmp.add(mTmp3);
		    		   mTmp.rotate(bodyAngle);
		    		   mTmp.add(bodyPos);
		    		   vertices[k * 2] = mTmp.x * sc;
		    		   vertices[k * 2 + 1] = mTmp.y * sc;
		    	    }
			   }
			   ShortArray triangleIndices = ect.computeTriangles(vertices);
		   		PolygonRegion region = new PolygonRegion(rect, vertices, triangleIndices.toArray());
		   		PolySpatial spatial;
				if (body.getType() == BodyDef.BodyType.StaticBody)
			   		spatial = new PolySpatial(region, Color.WHITE);
			   	else spatial = new PolySpatial(region, body, Color.WHITE);			      
		   		masPoly.add(spatial);
		   }
       }
   }

   /**
    * Makes a textured box body. y is given from the top of the screen and flipped with H - y. A
    * width or height of 0 takes the texture's size, scaled by ss. bodyType 0 is static, 1 dynamic
    * and 2 kinematic; any other value keeps BodyDef's default, which is static.
    */
   public Body CreateBox(Texture img, int bodyType, boolean sensor, 
		   				 float x, float y, int w, int h, float angle) {
	   
	   int texWidth, texHeight;
	   texWidth = w; if (w == 0) texWidth = img.getWidth();	   
	   texHeight = h; if (h == 0) texHeight = img.getHeight();

	   obj = new GameObject();	   
	   obj.name = "Box";
	   obj.x = x; obj.y = H - y;
	   obj.width = texWidth * ss; obj.height = texHeight * ss; 
	   obj.angle = angle;
	   
	   AddImage(grpGame, obj, img);
	   
	   fixtureDef = new FixtureDef();    	   
       fixtureDef.friction = 1; fixtureDef.density = 1; fixtureDef.restitution = 0;
       fixtureDef.isSensor = sensor;

       shapePoly = new PolygonShape();
       // Half extents in metres. Example: a 64-pixel texture at ss = 1.5 is 96 px, which gives a
       // half-width of 96 / 2 / 10 = 4.8 m.
       shapePoly.setAsBox(obj.width / 2 / sc, obj.height / 2 / sc);
       fixtureDef.shape = shapePoly;
       
       bodyDef = new BodyDef();
       if (bodyType == 0) bodyDef.type = BodyDef.BodyType.StaticBody;
       else if (bodyType == 1) bodyDef.type = BodyDef.BodyType.DynamicBody;
       else if (bodyType == 2) bodyDef.type = BodyDef.BodyType.KinematicBody;
       
       bodyDef.position.set(obj.x / sc, obj.y / sc);
       // The angle argument is in degrees. Bullet mode turns on continuous collision so that fast
       // movers do not pass through thin bodies.
       bodyDef.angle = (float) Math.toRadians(angle);
       bodyDef.bullet = true;
       
       body = world.createBody(bodyDef);// Box2D
       body.createFixture(fixtureDef);
       body.setUserData(obj);
       
       return body;
   }
   
   /**
    * Makes a round body whose diameter is h (or the texture height when h is 0) times ss, with
    * radius h * ss / 2 / sc metres. Body types map as in CreateBox.
    */
   public Body CreateCircle(Texture img, int bodyType, float x, float y, float h) {
	   if (h == 0) h = img.getHeight();
	   
	   obj = new GameObject();	   
	   obj.name = "Circle";
	   obj.size = h * ss; obj.width = obj.size; obj.height = obj.size; 
	   obj.x = x; obj.y = H - y;
	   
	   AddImage(grpGame, obj, img);
	   
	   fixtureDef = new FixtureDef();    	   
       fixtureDef.friction = 0.4F; fixtureDef.density = 1;
       
	   shapeCircle = new CircleShape();
	   shapeCircle.setRadius(obj.height / 2 / sc);
	   fixtureDef.shape = shapeCircle;
       
       bodyDef = new BodyDef();
       if (bodyType == 0) bodyDef.type = BodyDef.BodyType.StaticBody;
       else if (bodyType == 1) bodyDef.type = BodyDef.BodyType.DynamicBody;
       else if (bodyType == 2) bodyDef.type = BodyDef.BodyType.KinematicBody;
       
       bodyDef.position.set(obj.x / sc, obj.y / sc); bodyDef.angle = obj.angle;
       
       body = world.createBody(bodyDef);// Box2D 
       body.createFixture(fixtureDef);
       body.setUserData(obj);

       if (obj.name == "Car") body.setBullet(true);
       
       return body;
   }
      
   public void AddTextScore(Group grp, GameObject obj) {
   }

   public void log(int input) {
	   Gdx.app.log("", Integer.toString(input));
   }
   public void log(float input) {
	   Gdx.app.log("", Float.toString(input));
   }   
   public void log(String input) {
	   Gdx.app.log("", input);
   }
   
   /**
    * Places the image's lower-left corner at obj.x, obj.y without setting an origin, so callers
    * that rotate the image must set the origin themselves, as InitCar does.
    */
   public void AddImage(Group grp, GameObject obj, Texture img) {
	   obj.img = new Image(img);
       obj.img.setWidth(obj.width);  
       obj.img.setHeight(obj.height);
       obj.img.setPosition(obj.x, obj.y);
       
       grp.addActor(obj.img);
   }
   
   /**
    * Like AddImage, but draws a sub-rectangle of the texture and sets a centre origin for
    * rotation.
    */
   public void AddRegion(Group grp, GameObject obj, Texture img, int x, int y, int w, int h) {
	   rect = new TextureRegion(img, x, y, w, h);
	   obj.img = new Image(rect);
       obj.img.setWidth(obj.width); obj.img.setHeight(obj.height);
       obj.img.setOriginX(obj.width / 2);
       obj.img.setOriginY(obj.height / 2);
       
       obj.img.setPosition(obj.x, obj.y);
       grp.addActor(obj.img);
   }   
   
   @Override
   public void render() {
	   dt = Gdx.graphics.getDeltaTime();
	   curFrame = curFrame + dt;
	   
	   mouseX = input.getX();
	   mouseY = input.getY();
	   
  	   gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
  	   gl.glViewport(0, 0, W, H);
  	   gl.glActiveTexture(GL20.GL_TEXTURE0);
  	   gl.glEnable(GL20.GL_TEXTURE_2D);

  	   cam.update(); 
 	   
	   stageBG.act(dt);
	   stageBG.draw();
	   
	   stage2.act(dt);
	   stage2.draw();
	   
	   stage.act(dt);
	   stage.draw();
	   
 	   batch.getProjectionMatrix().set(cam.combined);
 	   
  	   batch.begin();
  	   batch.setColor(Color.WHITE);
  	   
  	   // Screens without a hook here, such as "end", draw only their stages.
  	   if (status == "menu") DrawScreenMenu();
  	   else if (status == "levels") DrawScreenLevels();
  	   else if (status == "game") DrawScreenGame();
  	   else if (status == "scores") DrawScreenScore();
  	   else if (status == "options") DrawScreenOptions();
  	   else if (status == "help") DrawScreenHelp();
  	   else if (status == "credits") DrawScreenCredits();
  	   
  	   batch.end();
  	   
  	   if ((status == "game") && (drawDebug)) debugDraw.render(world, cam.combined);
   }
   
   public void DrawScreenMenu() {
   }
   
   public void DrawScreenLevels() {
   }
   
   public void DrawScreenGame() {
	   CheckControls();
	   // CheckControls pushes the wheels even while paused; those forces are dropped, or they
	   // would all act at once on resume.
	   if (!paused) {
		   // UpdateWorld can call ShowSplash, which sets paused, so from the next frame on the
		   // clock, world and driving stop until CloseSplash.
		   CountTime(); UpdateWorld(); Drive();
		   DrawText(); DrawTextScore(); DrawTextResult(); 
	   } else world.clearForces();
   }
   
   public void DrawText() {
       lblScore.setText(StringScore + ": " + Integer.toString(score));
       lblTime.setText(GameTime);
       lblFPS.setText(Integer.toString(Gdx.graphics.getFramesPerSecond()));
   }
   
   /**
    * Raises each floating label's y by 0.5 per frame and counts frames. Once the count reaches
    * cellSize, the label is removed from grpGame and from the list.
    */
   public void DrawTextScore() {
	   for (int i = 0; i < masTextScore.size; i++) {
		   obj = masTextScore.get(i);
		   obj.y += 0.5F;
		   obj.count++;
		   if (obj.count >= cellSize) {
			   grpGame.removeActor(obj.lbl); masTextScore.removeIndex(i);
		   }
	   }
   }
   
   public void DrawTextResult() {
   }   
   
   public void DrawScreenScore() {
   }   
   
   public void DrawScreenOptions() {
   }   

   public void DrawScreenHelp() {
   }   

   public void DrawScreenCredits() {
   }   

   public void InitTextHelp() {
	   for (int i = 0; i < masHelp.size; i++) {
		   yStart = (int) (masHelp.size * (fontTitle.getLineHeight()) / 2);
		   lbl = new Label(masHelp.get(i), 
				   new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		   lbl.setPosition((W - lbl.getWidth()) / 2,
				   yStart + (H - lbl.getHeight() - i * (fontTitle.getLineHeight()) * 2) / 2);
		   lbl.setTouchable(Touchable.disabled);
		   grpGame.addActor(lbl);
	   }
   }
   
   /**
    * Builds two centred credit lines, an author line and a site line, spaced by font's line height
    * but drawn in fontTitle.
    */
   public void InitTextCredits() {
	   Array<String> masCredits = new Array<String>();
	   masCredits.add(StringAuthor + " (c) 2014");
	   masCredits.add("www.gamestudio.example");
	   
	   for (int i = 0; i < masCredits.size; i++) {
		   yStart = (int) (masCredits.size * (font.getLineHeight()) / 2);
		   lbl = new Label(masCredits.get(i), 
				   new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		   lbl.setPosition((W - lbl.getWidth()) / 2,
				   yStart + (H - lbl.getHeight() - i * (font.getLineHeight()) * 2) / 2);
		   lbl.setTouchable(Touchable.disabled);
		   grpGame.addActor(lbl);
	   }
   }      
   
   /**
    * Ticks one second each time curFrame reaches 1 and resets it to 0, so the fraction above 1 is
    * dropped (1.02 loses 0.02). render keeps adding to curFrame while paused, so the first frame
    * after a pause can tick at once.
    */
   public void CountTime() {
	   if (curFrame >= 1) {
		   curFrame = 0; countSec ++;
		   if (countSec == 60) {countSec = 0; countMin ++;}
		   if (countMin == 60) {countMin = 0; countHour ++;}
		   // Zero-pads each part to two digits, so 65 seconds reads "00:01:05".
		   if (countSec < 10) GameTimeSec = "0" + countSec;
		   else GameTimeSec = Integer.toString(countSec); 
		   if (countMin < 10) GameTimeMin = "0" + countMin;
		   else GameTimeMin = Integer.toString(countMin); 
		   if (countHour < 10) GameTimeHour = "0" + countHour;
		   else GameTimeHour = Integer.toString(countHour); 
		   GameTime = GameTimeHour + ":" + GameTimeMin + ":" + GameTimeSec;
	   }
   }   
   
   /**
    * Reads keys and touches once per frame and turns them into wheel forces and a steering target.
    * W pushes the front wheels forward, S pushes the rear wheels back, and A and D set
    * steeringAngle to plus or minus MAX_STEER_ANGLE. The arrow buttons do the same by touch.
    */
   public void CheckControls() {
	   // Converts the pointer to grpGame's local pixels, with y counted from the bottom, then to
	   // metres.
	   mouseX = input.getX() - grpGame.getX();
	   mouseY = H - (input.getY() + grpGame.getY());	   
	   mouseXWorldPhys = mouseX / ss / sc;
	   mouseYWorldPhys = mouseY / ss / sc;
	   
	   // Read once a press: PLUS or MINUS steps one level however long it is held.
	   if (input.isKeyJustPressed(Keys.PLUS) && (level < maxLevel)) {
		   level++; InitScreen();
	   }
	   
       if ((input.isKeyJustPressed(Keys.MINUS)) && (level > 1)) {
    	   level--; InitScreen();
       }
	   
       // Switches once a press as well.
       if (input.isKeyJustPressed(Keys.O)) {
    	   drawDebug = !drawDebug;
       }
       
       // left and right still hold last frame's state. Once a steering key is released, the target
       // returns to 0 and Drive turns the front wheels back to centre.
       if (left || right) steeringAngle = 0;
       if (left) left = false;
       if (right) right = false;
       if (up) up = false;
       if (down) down = false;
       
       forceX = 0; forceY = 0;
       if (input.isKeyPressed(Keys.W)) up = true;
       if (input.isKeyPressed(Keys.S)) down = true;
       // With W held, angleCar is taken from the left front wheel's angle this frame. Otherwise it
       // is not refreshed, so each frame of A or D adds up another 0.04 radians.
       if (up) angleCar = leftWheel.getAngle();

       if (input.isKeyPressed(Keys.W)) {
    	   engineSpeed = 150;
           // The force points along angleCar plus 90 degrees, which is the body's forward axis. At
           // angleCar 0 it is (0, 150) forward; the reverse below gives (0, -150).
           forceX = (float)(engineSpeed * Math.cos(angleCar + 90 * D2R));
           forceY = (float)(engineSpeed * Math.sin(angleCar + 90 * D2R));
           leftWheel.applyForceToCenter(new Vector2(forceX, forceY), true);
           rightWheel.applyForceToCenter(new Vector2(forceX, forceY), true);
       }
       if (input.isKeyPressed(Keys.S)) {
    	   engineSpeed = 150;
           forceX = (float)(engineSpeed * Math.cos(angleCar - 90 * D2R));
           forceY = (float)(engineSpeed * Math.sin(angleCar - 90 * D2R));
           leftRearWheel.applyForceToCenter(new Vector2(forceX, forceY), true);
           rightRearWheel.applyForceToCenter(new Vector2(forceX, forceY), true);
       }
       if (input.isKeyPressed(Keys.A)) {
           left = true;
           if (up) angleCar = angleCar + 0.04F; else angleCar = angleCar - 0.04F;
           steeringAngle = MAX_STEER_ANGLE;
       }
       if (input.isKeyPressed(Keys.D)) {
           right = true;
           if (up) angleCar = angleCar - 0.04F; else angleCar = angleCar + 0.04F;
           steeringAngle = -MAX_STEER_ANGLE;
       }
       
       // Stores the first touch point of a press for drag use.
       if(input.justTouched()) {
    	   posPre.x = mouseX; posPre.y = mouseY;
    	   mouseDown = true;
       }
       
       if (input.isTouched()) {
    	   CheckHitButton(btnLeft); CheckHitButton(btnRight); 
    	   
    	   if (CheckHitButton(btnUp)) {
    		   engineSpeed = 150;
               forceX = (float)(engineSpeed * Math.cos(angleCar + 90 * D2R));
               forceY = (float)(engineSpeed * Math.sin(angleCar + 90 * D2R));
               leftWheel.applyForceToCenter(new Vector2(forceX, forceY), true);
               rightWheel.applyForceToCenter(new Vector2(forceX, forceY), true);
    	   }
    	   if (CheckHitButton(btnDown)) {
    		   engineSpeed = 150;
               forceX = (float)(engineSpeed * Math.cos(angleCar - 90 * D2R));
               forceY = (float)(engineSpeed * Math.sin(angleCar - 90 * D2R));
               leftRearWheel.applyForceToCenter(new Vector2(forceX, forceY), true);
               rightRearWheel.applyForceToCenter(new Vector2(forceX, forceY), true);
    	   }
           if (CheckHitButton(btnLeft)) {
               left = true;
               if (up) angleCar = angleCar - 0.04F; else angleCar = angleCar + 0.04F;
               steeringAngle = MAX_STEER_ANGLE;
           }
           if (CheckHitButton(btnRight)) {
               right = true;
               if (up) angleCar = angleCar + 0.04F; else angleCar = angleCar - 0.04F;
               steeringAngle = -MAX_STEER_ANGLE;
           }
       } else {
    	   if (mouseDown) mouseDown = false;
       }
   }

   /**
    * Tests the first two touch pointers against the image's rectangle, flipping touch y with H and
    * using strict edges. Example: a button spanning x 544 to 664 and y 4 to 84, touched at screen
    * (600, 440), maps to y = 480 - 440 = 40, which is a hit.
    */
   public boolean CheckHitButton(Image img) {
	   boolean result = false;
	   for (int i = 0; i < 2; i++) {
		   if (input.isTouched(i) && input.getX(i) > img.getX() && 
				   input.getX(i) < img.getX() + img.getWidth() && 
				   H - input.getY(i) > img.getY() && 
				   H - input.getY(i) < img.getY() + img.getHeight()) {
			   result = true;
		   }
	   }
	   return result;
   }
   
   /**
    * Moves the camera by the drag distance on each axis, weighted by the cosine and sine of the
    * drag angle, then stores the current point as the next drag start.
    */
   public void SetCamPos() {
	   angle = FindAngle(posPre.x, posPre.y, mouseX, mouseY);

	   cam.position.x = (float) (cam.position.x - Math.abs(mouseX - posPre.x) * Math.cos(angle * Math.PI / 180));
	   cam.position.y = (float) (cam.position.y - Math.abs(mouseY - posPre.y) * Math.sin(angle * Math.PI / 180));	   
	   
	   posPre.x = mouseX; posPre.y = mouseY;	   
   }

   /**
    * Returns the direction from the first point to the second in degrees, minus 90. A vector
    * pointing up gives 0 and one pointing right gives -90.
    */
   public float FindAngle(float x1, float y1, float x2, float y2) {
	   return ((float) (Math.atan2(y2 - y1, x2 - x1) * R2D)) - 90; 
   }   
   
   int splashStatus;
   /**
    * Opens the result splash for a mark from -1 (crash) to 3. It stops the engine sound, pauses
    * play and saves progress and the score table. The mark is kept in splashStatus for
    * CloseSplash.
    */
   public void ShowSplash(int result) {
	   splashStatus = result;
	   
       if (soundPlay) SoundSplash.play();
       SoundCar.stop();
       paused = true; 
       
       // Runs before level is raised, so SaveInfo stores at most the current level here;
       // CloseSplash saves the next one.
       SaveInfo(); SaveScores();
       
		actSplash = new Image(imgSplash);
		actSplash.setWidth(512 * ss); actSplash.setHeight(512 * ss);		
		actSplash.setPosition((W - actSplash.getWidth()) / 2, (H - actSplash.getHeight()) / 2);
		grpSplash.addActor(actSplash);
		
		rect = new TextureRegion(imgBBG, 0, 0, imgBBG.getWidth() / 2, imgBBG.getHeight());
		rect2 = new TextureRegion(imgBBG, imgBBG.getWidth() / 2, 0, imgBBG.getWidth() / 2, imgBBG.getHeight());
		img = new Image(rect);
		img.setWidth(buttonWidth); img.setHeight(buttonHeight);
		img.setPosition(actSplash.getX() + (actSplash.getWidth() - img.getWidth()) / 2, 
 			            H / 2 - 2.5f * img.getHeight());
		img.addListener(new ClickListener() {
			   public void clicked(InputEvent e, float x, float y) {
				   if (soundPlay) SoundMenuSelect.play();
				   CloseSplash();
			   }
		   });
		img.setTouchable(Touchable.enabled);
		grpSplash.addActor(img);
		
		lbl = new Label(StringClose, new Label.LabelStyle(fontButton, fontButton.getColor()));
		lbl.setPosition(img.getX() + (img.getWidth() - lbl.getWidth()) / 2, 
						img.getY() + (img.getHeight() - lbl.getHeight()) / 2);
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);
		
		// A result outside -1 to 3 leaves strText as it was after the previous splash.
		if (result == -1) strText = "TRY ONCE MORE!";
		if (result == 0) strText = "POOR!";
		if (result == 1) strText = "NORMAL!";
		if (result == 2) strText = "GOOD!";
		if (result == 3) strText = "EXCELLENT!";
		
		lbl = new Label(strText, new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		lbl.setPosition(actSplash.getX() + (actSplash.getWidth() - lbl.getWidth()) / 2,
						actSplash.getY() + (actSplash.getHeight()) / 2 + 1.5f * lbl.getHeight());
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);

		lbl = new Label(StringTime + ": " + GameTime, 
				new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		lbl.setPosition(actSplash.getX() + (actSplash.getWidth() - lbl.getWidth()) / 2,
				actSplash.getY() + (actSplash.getHeight()) / 2);
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);
		
		lbl = new Label(StringScore + ": " + score, 
				new Label.LabelStyle(fontTitle, fontTitle.getColor()));
		lbl.setPosition(actSplash.getX() + (actSplash.getWidth() - lbl.getWidth()) / 2,
				actSplash.getY() + (actSplash.getHeight()) / 2 - lbl.getHeight());
		lbl.setTouchable(Touchable.disabled);
		grpSplash.addActor(lbl);
		
		if (android) myRequestHandler.showAds(true);
   }
   
   /**
    * Unpauses, removes the splash and puts the per-level scores. A mark of 0 or more raises the
    * level and opens the level grid with the new level unlocked, or sets "end" after the last
    * level. A crash (-1) keeps status "game", so InitScreen reloads the same level.
    */
   public void CloseSplash() {
	   paused = false;
       grpSplash.clear(); SaveScoresLevel();
       if (splashStatus >= 0) {
    	   if (level < maxLevel) {
    		   level++; status = "levels";   		   
    	   } else status = "end";   	   
    	   SaveInfo();
       }
       InitScreen();
       if (android) myRequestHandler.showAds(false);
   }
   
   /**
    * Steps the world, then clears forces, so the forces CheckControls applied act for exactly this
    * step. It then moves dynamic images from last frame's body list, has the camera follow the car
    * and judges parking.
    */
   public void UpdateWorld() {       
       world.step(timeStep, velocityIterations, positionIterations);
       world.clearForces();
	   
	   for (int i = 0; i < masBody.size; i++) {	   
	       body = masBody.get(i);
	       
           if (body != groundBody) { 
        	   obj = (GameObject) body.getUserData();
        	   if (body.getType() ==  BodyDef.BodyType.DynamicBody) {
	           
	               // Metres to whole pixels: positions are multiplied by sc * ss and truncated.
	               xPos = (int) (body.getPosition().x * sc * ss);
	               yPos = (int) (body.getPosition().y * sc * ss);
	               obj.x = xPos;
	               obj.y = yPos;
	               obj.angle = (float) Math.toDegrees(body.getAngle());
	               
	               if (obj.img != null) {
	                   obj.img.setX(obj.x - obj.width / 2);
	                   obj.img.setY(obj.y - obj.height / 2);
	                   obj.img.setRotation(obj.angle);
	               }
	               
	               if (obj.name == "pCarBody") {
	            	   // Keeps the car at a fixed screen spot. Example with ss = 1, W = 800, H =
	            	   // 480 and a 24 by 50 px car at (500, y): grpGame.x = -(500 - 12 - 8) + 400
	            	   // = -80, so the car centre is drawn at x = 420, and grpGame.y = -y + 66, so
	            	   // it is drawn 66 px from the bottom.
	            	   cam.position.x = (obj.x - obj.width / 2 - 8 * ss) / sc;
                       cam.position.y = (obj.y + H / 2 - obj.height - 16 * ss) / sc;
                       
                       grpGame.setX(-cam.position.x * sc + W / 2 + camShiftX);
                       grpGame.setY(-cam.position.y * sc + H / 2 + camShiftY);
                       // Size of the difference of absolute angles in degrees.
                       angle = Math.abs(Math.abs(obj.angle) - Math.abs(actPlace.getRotation()));
                       // The attempt ends when the car's object hit-tests actPoint, and only after
                       // more than one full second, so a car starting on the point does not finish
                       // at once. Worked marks: a difference of 3 degrees gives 3 (3000 points),
                       // 12 gives 1, and 25 gives 0. Because absolute angles are compared, -170
                       // against 180 gives 10.
                       if ((obj.hitTestActor(actPoint)) && (countSec > 1)) {
                    	   if (angle < 5) mark = 3;
                    	   if (angle >= 5 && angle < 10) mark = 2;
                    	   if (angle >= 10 && angle < 20) mark = 1;
                    	   if (angle >= 20) mark = 0;
                    	   scoreLevel += mark * 1000;
                    	   // The level's stored score is replaced by this attempt's total, even
                    	   // when lower, and the all-level total is summed again.
                    	   masScoresLevel.set(level - 1, scoreLevel);
                    	   
                    	   score = 0;
                    	   for (int j = 0; j < maxLevel; j++) 
                    		   score += masScoresLevel.get(j);
                           ShowSplash(mark);
                       }
	               
	                   // A hit flag on the car's object plays the crash sounds and opens the
	                   // splash with -1. The flag is cleared first so that it fires once.
	                   if (obj.hit) {
	            		   obj.hit = false;
	            		   if (soundPlay) { SoundHit.play(); SoundAlarm.play(); }
	            		   ShowSplash(-1);
	            	   }
                   }
    		   } else if (body.getType() ==  BodyDef.BodyType.KinematicBody) {
		           
    		   } else if (body.getType() ==  BodyDef.BodyType.StaticBody) {
    			   
    		   }
           }
	   }
           
       // Moves the actor of every scene image that has a body, static ones included, using the
       // GameObject attached in LoadWorld.
       for (int i = 0; i < masRubeImage.size; i++) {
      	   rubImg = masRubeImage.get(i);
   		   if (rubImg.body != null) {
   			   body = rubImg.body;
	           if (rubImg.body.getUserData() != null) {
	        	   obj = (GameObject) body.getUserData();
	               
	               obj.x = body.getPosition().x * ss * sc;
	               obj.y = body.getPosition().y * ss * sc;
                   
                   obj.angle = (float) (body.getAngle() * 180 / Math.PI);
         
                   // Images whose names match no texture, such as "ground", have no actor.
                   if (obj.img != null) {
                       obj.img.setX(obj.x - obj.img.getWidth() / 2);
                       obj.img.setY(obj.y - obj.img.getHeight() / 2);
                       obj.img.setRotation(obj.angle);
                   }
                   
                   if (obj.name.equals("car")) {
                   }
	           }
   		   }
       }
       // refresh the body list used on the next step
       world.getBodies(masBody);  
   }

   /**
    * Drops the sideways velocity of all four wheels, then drives each front joint's motor toward
    * steeringAngle in proportion to the remaining gap. Example: a target of 1.047, a joint angle
    * of 0.2 and STEER_SPEED of 1.5 give 1.27 rad/s, which falls toward 0 as the wheel nears the
    * target.
    */
   public void Drive() { 
       killOrthogonalVelocity(leftWheel);
       killOrthogonalVelocity(rightWheel);
       killOrthogonalVelocity(leftRearWheel);
       killOrthogonalVelocity(rightRearWheel);
       
       speed = steeringAngle - leftJoint.getJointAngle();
       leftJoint.setMotorSpeed(speed * STEER_SPEED);
       
       speed = steeringAngle - rightJoint.getJointAngle();
       rightJoint.setMotorSpeed(speed * STEER_SPEED);
   }
   
   @Override
   public boolean touchDown(int x, int y, int pointer, int button) {
	   stage.touchDown(x, y, pointer, button);
	   return false;
   }
   
   @Override
   public boolean touchUp(int x, int y, int pointer, int button) {
	   stage.touchUp(x, y, pointer, button);
	   return false;
   }   
   
   @Override
   public boolean touchDragged(int x, int y, int pointer) {
	   stage.touchDragged(x, y, pointer);
	   return false;
   }
   
   /**
    * Not part of the InputProcessor interface here and not called by the library.
    */
   public boolean touchMoved(int x, int y) {
	   return false;
   }

   @Override
   public void resize(int width, int height) {
   }
   
   @Override
   public void pause() {
   }
   
   @Override
   public void resume() {
   }

@Override
public boolean keyDown(int key) {
	if (key == Keys.BACK) {
		if (status.equals("menu")) System.exit(0);
		else if (!status.equals("menu")) ExitToMenu();
	}
	return false;
}

@Override
public boolean keyTyped(char character) {
	return false;
}

@Override
public boolean keyUp(int keycode) {
	return false;
}

@Override
public boolean scrolled(float amountX, float amountY) {
	return false;
}

@Override
public boolean mouseMoved(int screenX, int screenY) {
	return false;
}
}
