/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.scenes.scene2d;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.util.ArrayList;
import java.util.List;

/** Keeps its actors in the order added. */
public class Stage {
	private final List<Actor> actors = new ArrayList<Actor>();
	private final SpriteBatch batch;
	private Camera camera;

	public Stage(float width, float height, boolean stretch, SpriteBatch batch) {
		this.batch = batch;
	}

	public void addActor(Actor actor) {
		actors.add(actor);
	}

	public List<Actor> getActors() {
		return actors;
	}

	public SpriteBatch getSpriteBatch() {
		return batch;
	}

	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public void act(float delta) {
		for (Actor actor : actors) {
			actor.act(delta);
		}
	}

	public void draw() {
	}

	public void dispose() {
	}
}
