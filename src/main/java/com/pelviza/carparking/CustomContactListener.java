/*
 * Box2D contact listener that marks collisions between pCarBody or pCarWheel parts and obstacle
 * objects. In beginContact each fixture's body must carry a GameObject with a non-null name as
 * user data. The two names are compared, and when one is pCarBody, pCarWheelLF, pCarWheelLR,
 * pCarWheelRF or pCarWheelRR and the other is car1 to car5, parkingH or parkingV, the hit flag of
 * the pCar object is set to true. Nothing here clears the flag, so it stays true after the contact
 * ends. The other callbacks only record the latest pair of fixtures.
 */
package com.pelviza.carparking;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

public class CustomContactListener implements ContactListener{

	/**
	 * Holds the fixtures of whichever contact callback ran last; each callback overwrites them, so
	 * they carry no state between contacts.
	 */
	Fixture fixtureA;
	Fixture fixtureB;

	@Override
	public void beginContact(Contact contact) {

		this.fixtureA = contact.getFixtureA();
		this.fixtureB = contact.getFixtureB();

		//Null check
		if(this.fixtureA == null || this.fixtureB == null) return; 

		// The cast needs a GameObject as user data on both bodies; any other object type throws
		// ClassCastException, and missing user data or a null name throws NullPointerException at
		// the first name check.
		GameObject data1 = (GameObject) this.fixtureA.getBody().getUserData();
		GameObject data2 = (GameObject) this.fixtureB.getBody().getUserData();

		// Box2D does not fix which fixture comes first, so every pair is tested in both orders.
		// Only the pCar side is flagged; the obstacle's own hit field is left unchanged.
		if(data1.name.equals("pCarBody") && data2.name.equals("car1")) data1.hit = true;
		if(data2.name.equals("pCarBody") && data1.name.equals("car1")) data2.hit = true;

		if(data1.name.equals("pCarBody") && data2.name.equals("car2")) data1.hit = true;
		if(data2.name.equals("pCarBody") && data1.name.equals("car2")) data2.hit = true;

		if(data1.name.equals("pCarBody") && data2.name.equals("car3")) data1.hit = true;
		if(data2.name.equals("pCarBody") && data1.name.equals("car3")) data2.hit = true;

		if(data1.name.equals("pCarBody") && data2.name.equals("car4")) data1.hit = true;
		if(data2.name.equals("pCarBody") && data1.name.equals("car4")) data2.hit = true;

		if(data1.name.equals("pCarBody") && data2.name.equals("car5")) data1.hit = true;
		if(data2.name.equals("pCarBody") && data1.name.equals("car5")) data2.hit = true;



		// The parkingH and parkingV objects count as obstacles in the same way as the cars.
		if(data1.name.equals("pCarBody") && data2.name.equals("parkingH")) data1.hit = true;
		if(data2.name.equals("pCarBody") && data1.name.equals("parkingH")) data2.hit = true;

		if(data1.name.equals("pCarBody") && data2.name.equals("parkingV")) data1.hit = true;
		if(data2.name.equals("pCarBody") && data1.name.equals("parkingV")) data2.hit = true;


		//Wheels - left front
		if(data1.name.equals("pCarWheelLF") && data2.name.equals("car1")) data1.hit = true;
		// Example: fixture A on car1 and fixture B on pCarWheelLF gives data1 car1 and data2
		// pCarWheelLF, so this line sets the wheel's hit to true.
		if(data2.name.equals("pCarWheelLF") && data1.name.equals("car1")) data2.hit = true;

		if(data1.name.equals("pCarWheelLF") && data2.name.equals("car2")) data1.hit = true;
		if(data2.name.equals("pCarWheelLF") && data1.name.equals("car2")) data2.hit = true;

		if(data1.name.equals("pCarWheelLF") && data2.name.equals("car3")) data1.hit = true;
		if(data2.name.equals("pCarWheelLF") && data1.name.equals("car3")) data2.hit = true;

		if(data1.name.equals("pCarWheelLF") && data2.name.equals("car4")) data1.hit = true;
		if(data2.name.equals("pCarWheelLF") && data1.name.equals("car4")) data2.hit = true;

		if(data1.name.equals("pCarWheelLF") && data2.name.equals("car5")) data1.hit = true;
		if(data2.name.equals("pCarWheelLF") && data1.name.equals("car5")) data2.hit = true;


		if(data1.name.equals("pCarWheelLF") && data2.name.equals("parkingH")) data1.hit = true;
		if(data2.name.equals("pCarWheelLF") && data1.name.equals("parkingH")) data2.hit = true;

		if(data1.name.equals("pCarWheelLF") && data2.name.equals("parkingV")) data1.hit = true;
		if(data2.name.equals("pCarWheelLF") && data1.name.equals("parkingV")) data2.hit = true;


		//Wheels - left rear
		if(data1.name.equals("pCarWheelLR") && data2.name.equals("car1")) data1.hit = true;
		if(data2.name.equals("pCarWheelLR") && data1.name.equals("car1")) data2.hit = true;

		if(data1.name.equals("pCarWheelLR") && data2.name.equals("car2")) data1.hit = true;
		if(data2.name.equals("pCarWheelLR") && data1.name.equals("car2")) data2.hit = true;

		if(data1.name.equals("pCarWheelLR") && data2.name.equals("car3")) data1.hit = true;
		if(data2.name.equals("pCarWheelLR") && data1.name.equals("car3")) data2.hit = true;

		if(data1.name.equals("pCarWheelLR") && data2.name.equals("car4")) data1.hit = true;
		if(data2.name.equals("pCarWheelLR") && data1.name.equals("car4")) data2.hit = true;

		if(data1.name.equals("pCarWheelLR") && data2.name.equals("car5")) data1.hit = true;
		if(data2.name.equals("pCarWheelLR") && data1.name.equals("car5")) data2.hit = true;


		if(data1.name.equals("pCarWheelLR") && data2.name.equals("parkingH")) data1.hit = true;
		if(data2.name.equals("pCarWheelLR") && data1.name.equals("parkingH")) data2.hit = true;

		if(data1.name.equals("pCarWheelLR") && data2.name.equals("parkingV")) data1.hit = true;
		if(data2.name.equals("pCarWheelLR") && data1.name.equals("parkingV")) data2.hit = true;


		//Wheels - right front
		if(data1.name.equals("pCarWheelRF") && data2.name.equals("car1")) data1.hit = true;
		if(data2.name.equals("pCarWheelRF") && data1.name.equals("car1")) data2.hit = true;

		if(data1.name.equals("pCarWheelRF") && data2.name.equals("car2")) data1.hit = true;
		if(data2.name.equals("pCarWheelRF") && data1.name.equals("car2")) data2.hit = true;

		if(data1.name.equals("pCarWheelRF") && data2.name.equals("car3")) data1.hit = true;
		// Example: fixture A on car3 and fixture B on pCarWheelRF matches here and flags only the
		// wheel object held in data2.
		if(data2.name.equals("pCarWheelRF") && data1.name.equals("car3")) data2.hit = true;

		if(data1.name.equals("pCarWheelRF") && data2.name.equals("car4")) data1.hit = true;
		if(data2.name.equals("pCarWheelRF") && data1.name.equals("car4")) data2.hit = true;

		if(data1.name.equals("pCarWheelRF") && data2.name.equals("car5")) data1.hit = true;
		if(data2.name.equals("pCarWheelRF") && data1.name.equals("car5")) data2.hit = true;

		if(data1.name.equals("pCarWheelRF") && data2.name.equals("parkingH")) data1.hit = true;
		if(data2.name.equals("pCarWheelRF") && data1.name.equals("parkingH")) data2.hit = true;

		if(data1.name.equals("pCarWheelRF") && data2.name.equals("parkingV")) data1.hit = true;
		if(data2.name.equals("pCarWheelRF") && data1.name.equals("parkingV")) data2.hit = true;


		//Wheels - right rear
		if(data1.name.equals("pCarWheelRR") && data2.name.equals("car1")) data1.hit = true;
		// The right rear wheel has the same seven obstacle checks as the body and the other three
		// wheels.
		if(data2.name.equals("pCarWheelRR") && data1.name.equals("car1")) data2.hit = true;

		if(data1.name.equals("pCarWheelRR") && data2.name.equals("car2")) data1.hit = true;
		if(data2.name.equals("pCarWheelRR") && data1.name.equals("car2")) data2.hit = true;

		if(data1.name.equals("pCarWheelRR") && data2.name.equals("car3")) data1.hit = true;
		if(data2.name.equals("pCarWheelRR") && data1.name.equals("car3")) data2.hit = true;

		if(data1.name.equals("pCarWheelRR") && data2.name.equals("car4")) data1.hit = true;
		if(data2.name.equals("pCarWheelRR") && data1.name.equals("car4")) data2.hit = true;

		if(data1.name.equals("pCarWheelRR") && data2.name.equals("car5")) data1.hit = true;
		if(data2.name.equals("pCarWheelRR") && data1.name.equals("car5")) data2.hit = true;


		if(data1.name.equals("pCarWheelRR") && data2.name.equals("parkingH")) data1.hit = true;
		if(data2.name.equals("pCarWheelRR") && data1.name.equals("parkingH")) data2.hit = true;

		if(data1.name.equals("pCarWheelRR") && data2.name.equals("parkingV")) data1.hit = true;
		if(data2.name.equals("pCarWheelRR") && data1.name.equals("parkingV")) data2.hit = true;

	}

	/**
	 * Contacts that end change no flags, so hit stays true until something else resets it.
	 */
	@Override
	public void endContact(Contact contact) {
		
		this.fixtureA = contact.getFixtureA();
		this.fixtureB = contact.getFixtureB();
		
		
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {

	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		// Only stores the fixtures; the impulse is ignored and no object changes here.
		this.fixtureA = contact.getFixtureA();
		this.fixtureB = contact.getFixtureB();
	}
	
	/**
	 * The log overloads pass their value, turned to text, to libGDX's application logger.
	 */
	public void log(String input){
		Gdx.app.log("", input);
	}
	
	public void log(int input){
		Gdx.app.log("", Integer.toString(input));
	}
	
	public void log(float input){
		Gdx.app.log("", Float.toString(input));
	}
	
	public void log(boolean input){
		Gdx.app.log("", Boolean.toString(input));
	}
}
