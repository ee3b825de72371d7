/*
 * Shared data holder for game entities, with three overlap tests that compare this object's x, y,
 * width and height against an actor, another object or a point.
 */
package com.pelviza.carparking;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

// Class for using by game objects
public class GameObject {
	
	String name;
	float posX, posY;
	float xStart, yStart, x, y;
	float width, height;
	int count, count2;
	Label lbl;
	Image img;
	Button btn;
	int score;
	int dx, dy;
	String dir;
	float angle, angleStep;
	float forceX, forceY;
	float radius, speed, speedSpin;
	int xp, yp;
	int rnd, rnd2;
	boolean visible, found;
	int id, type ;
	boolean pressed;
	int direction;
	boolean left, right, up, down, move, killed, remove, drop, hit, selected;
	boolean checkDelete;
	boolean active, connected, start;
	int cell, cellPre;
	int countActive;
	float place;
	float jump;
	float size;
	int number;
	String textScores, textPlace, textUser;
	int countMove, countMoveMax;
	int delay, pause;
	String textTime;
	int frame, frames;
	
	/**
	 * The test passes when this object's x and y each lie within a third of its own width and
	 * height of the actor's position; with width 90, the x distance must be under 30.
	 */
	public boolean hitTestActor(Actor act)
	{
		boolean result = false;
		boolean testX = false;
		boolean testY = false;
		
		if(Math.abs(this.x - act.getX()) <  this.width/3) testX = true;
		if(Math.abs(this.y - act.getY()) <  this.height/3) testY = true;
		
		if(testX && testY) result = true;
		
		return result;
	}
	
	public boolean hitTestObject(GameObject obj)
	{
		boolean result = false;
		boolean testX = false;
		boolean testY = false;
		
		// The allowed distance is the larger of the two widths: widths 40 and 60 with an x
		// distance of 50 pass, since 50 is less than 60.
		if(Math.abs(this.x - obj.x) <  this.width || Math.abs(this.x - obj.x) <  obj.width) testX = true;
		if(Math.abs(this.y - obj.y) <  this.height || Math.abs(this.y - obj.y) <  obj.height) testY = true;
		
		if(testX && testY) result = true;
		
		return result;
	}
	
	public boolean hitTestPos(int x, int y)
	{
		boolean result = false;
		boolean testX = false;
		boolean testY = false;
		
		// x and y mark the lower-left corner and both bounds are strict, so a point exactly on an
		// edge does not count as a hit.
		if(x > this.x && x < this.x + this.width) testX = true;
		if(y > this.y && y < this.y + this.height) testY = true;
		
		if(testX && testY) result = true;
		
		return result;
	}

}
