// Replacement for the RUBE scene loader (not served by the registries here): a loaded scene, its
// Box2D world with the bodies and images read from the file.
package com.gushikustudios.rube;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class RubeScene {
	private final World world;
	private final Array<Body> bodies = new Array<Body>();
	private final Array<RubeImage> images = new Array<RubeImage>();

	public RubeScene(World world) {
		this.world = world;
	}

	public World getWorld() {
		return world;
	}

	public Array<Body> getBodies() {
		return bodies;
	}

	public Array<RubeImage> getImages() {
		return images;
	}
}
