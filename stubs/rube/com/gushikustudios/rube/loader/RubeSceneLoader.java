// Replacement for the RUBE scene loader (not served by the registries here). It reads this subset
// of the RUBE editor's JSON export and builds the Box2D world from it:
//   top level: gravity (vector), allowSleep, body (array), image (array);
//   body: type (0 static, 1 kinematic, 2 dynamic), position, angle (radians), linearDamping,
//         angularDamping, bullet, fixture (array);
//   fixture: density, friction, restitution, sensor and one shape, polygon {"vertices": {"x": [...],
//         "y": [...]}} (body-local) or circle {"center": vector, "radius": n};
//   image: name, body (index into body, -1 for none), center (body-local on a body, else world),
//         angle (radians), scale (height in world units), aspectScale (width = scale * aspectScale).
// A vector is {"x": n, "y": n}, or 0 for (0, 0). Other keys are passed over.
package com.gushikustudios.rube.loader;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.gushikustudios.rube.RubeScene;
import com.gushikustudios.rube.loader.serializers.utils.RubeImage;

public class RubeSceneLoader {

	public RubeScene loadScene(FileHandle file) {
		JsonValue json = new JsonReader().parse(file);
		RubeScene scene = new RubeScene(
				new World(vector(json.get("gravity")), json.getBoolean("allowSleep", true)));
		for (JsonValue body = first(json, "body"); body != null; body = body.next)
			scene.getBodies().add(loadBody(scene.getWorld(), body));
		for (JsonValue image = first(json, "image"); image != null; image = image.next)
			scene.getImages().add(loadImage(scene, image));
		return scene;
	}

	private Body loadBody(World world, JsonValue json) {
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.values()[json.getInt("type", 0)];
		def.position.set(vector(json.get("position")));
		def.angle = json.getFloat("angle", 0);
		def.linearDamping = json.getFloat("linearDamping", 0);
		def.angularDamping = json.getFloat("angularDamping", 0);
		def.bullet = json.getBoolean("bullet", false);
		Body body = world.createBody(def);

		for (JsonValue fixture = first(json, "fixture"); fixture != null; fixture = fixture.next) {
			FixtureDef fixtureDef = new FixtureDef();
			fixtureDef.density = fixture.getFloat("density", 0);
			fixtureDef.friction = fixture.getFloat("friction", 0);
			fixtureDef.restitution = fixture.getFloat("restitution", 0);
			fixtureDef.isSensor = fixture.getBoolean("sensor", false);
			fixtureDef.shape = loadShape(fixture);
			body.createFixture(fixtureDef);
			fixtureDef.shape.dispose();
		}
		return body;
	}

	private Shape loadShape(JsonValue fixture) {
		JsonValue circle = fixture.get("circle");
		if (circle != null) {
			CircleShape shape = new CircleShape();
			shape.setPosition(vector(circle.get("center")));
			shape.setRadius(circle.getFloat("radius"));
			return shape;
		}
		JsonValue vertices = fixture.get("polygon").get("vertices");
		float[] x = vertices.get("x").asFloatArray(), y = vertices.get("y").asFloatArray();
		float[] points = new float[x.length * 2];
		for (int i = 0; i < x.length; i++) {
			points[i * 2] = x[i];
			points[i * 2 + 1] = y[i];
		}
		PolygonShape shape = new PolygonShape();
		shape.set(points);
		return shape;
	}

	private RubeImage loadImage(RubeScene scene, JsonValue json) {
		RubeImage image = new RubeImage();
		image.name = json.getString("name", "");
		image.height = json.getFloat("scale", 1);
		image.width = image.height * json.getFloat("aspectScale", 1);
		image.center.set(vector(json.get("center")));
		image.angleInRads = json.getFloat("angle", 0);
		int body = json.getInt("body", -1);
		if (body >= 0) {
			image.body = scene.getBodies().get(body);
			image.center.set(image.body.getWorldPoint(image.center));
			image.angleInRads += image.body.getAngle();
		}
		return image;
	}

	private static JsonValue first(JsonValue json, String name) {
		JsonValue array = json.get(name);
		return array == null ? null : array.child;
	}

	private static Vector2 vector(JsonValue json) {
		if (json == null || !json.isObject()) return new Vector2();
		return new Vector2(json.getFloat("x", 0), json.getFloat("y", 0));
	}
}
