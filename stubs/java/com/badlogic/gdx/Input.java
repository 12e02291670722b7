/* Stand-in for libGDX (an engine and renderer that is not rebuilt here): it draws nothing. */
package com.badlogic.gdx;

/** Keeps the input processor that the host hands touch events to. */
public class Input {
	private InputProcessor processor;

	public void setInputProcessor(InputProcessor processor) {
		this.processor = processor;
	}

	public InputProcessor getInputProcessor() {
		return processor;
	}
}
