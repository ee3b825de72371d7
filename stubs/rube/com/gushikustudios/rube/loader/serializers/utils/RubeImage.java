// Replacement for the RUBE scene loader (not served by the registries here): an image of the
// scene, in world terms.
package com.gushikustudios.rube.loader.serializers.utils;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;

public class RubeImage {
	public String name;
	/** Size in world units. */
	public float width, height;
	/** World position of the image's centre. */
	public Vector2 center = new Vector2();
	/** World angle: the body's angle plus the image's own. */
	public float angleInRads;
	/** The body that carries the image, or null. */
	public Body body;
}
