package com.lannerex.aa;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Array;

/**
 * A ScrollPane whose content is a row of pages side by side. Pages are counted from 1, and a drag
 * or fling settles on the page nearest to the middle of the pane.
 */
public class PagedScrollPane extends ScrollPane {

	private Table content;
	private boolean moving;
	// Page to scroll to once the pane has been laid out, 0 for none.
	private int pendingPage;

	public PagedScrollPane() {
		super(null);
		content = new Table();
		setActor(content);
	}

	/**
	 * Each page keeps the size it has when it is added.
	 */
	public void addPage(Actor page) {
		content.add(page).size(page.getWidth(), page.getHeight());
	}

	public void setPageSpacing(float spacing) {
		content.defaults().space(spacing);
	}

	public void scrollPrevPage() {
		scrollToPage(getCurrentPage() - 1);
	}

	public void scrollNextPage() {
		scrollToPage(getCurrentPage() + 1);
	}

	public void scrollToPage(int page) {
		pendingPage = page;
		invalidate();
	}

	@Override
	public void layout() {
		super.layout();
		Array<Actor> pages = content.getChildren();
		if (pendingPage > 0 && pages.size > 0) {
			Actor page = pages.get(MathUtils.clamp(pendingPage, 1, pages.size) - 1);
			setScrollX(page.getX() - (getWidth() - page.getWidth()) / 2);
			pendingPage = 0;
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (isPanning() || isDragging() || isFlinging()) {
			moving = true;
		} else if (moving) {
			moving = false;
			scrollToPage(getCurrentPage());
		}
	}

	/**
	 * The page whose middle is nearest to the middle of the pane.
	 */
	private int getCurrentPage() {
		Array<Actor> pages = content.getChildren();
		float middle = getScrollX() + getWidth() / 2;
		int nearest = 1;
		float nearestDistance = Float.MAX_VALUE;
		for (int i = 0; i < pages.size; i++) {
			Actor page = pages.get(i);
			float distance = Math.abs(page.getX() + page.getWidth() / 2 - middle);
			if (distance < nearestDistance) {
				nearest = i + 1;
				nearestDistance = distance;
			}
		}
		return nearest;
	}
}
