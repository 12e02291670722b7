/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx.scenes.scene2d;

import java.util.ArrayList;
import java.util.List;

public class Group extends Actor {
	private final List<Actor> children = new ArrayList<Actor>();

	public void addActor(Actor actor) {
		children.add(actor);
	}

	@Override
	public void act(float delta) {
		for (Actor child : children) {
			child.act(delta);
		}
	}
}
