package com.pelviza.carparking;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.PolygonRegion;
import com.badlogic.gdx.physics.box2d.Body;

/**
 * A textured ground polygon built by InitGround: its region, its tint and, for a body that moves,
 * the body it follows.
 */
public class PolySpatial {
	PolygonRegion region;
	Body body;
	Color color;

	public PolySpatial(PolygonRegion region, Color color) {
		this(region, null, color);
	}

	public PolySpatial(PolygonRegion region, Body body, Color color) {
		this.region = region;
		this.body = body;
		this.color = color;
	}
}
