/*
 * Static factories for scene2d widgets and styles, mostly built from the skin held by the Assets
 * singleton. The button and select-box builders read that skin, so Assets must have loaded it
 * first.
 */
package com.lannerex.aa;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox.CheckBoxStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageTextButton.ImageTextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Label.LabelStyle;
import com.badlogic.gdx.scenes.scene2d.ui.List.ListStyle;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox.SelectBoxStyle;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class UIHelper {
	
	/**
	 * The named skin style is copied, so later changes here leave the shared skin style untouched.
	 * When icon is non-null, the same skin drawable serves as both the up and the down image.
	 */
	public static ImageTextButton createImageTextButton(String label, String style, String icon, Color colorUp, Color colorDown) {
		ImageTextButtonStyle imgTxtBtnStyle = new ImageTextButtonStyle(
				Assets.getIstance().uiskin.get(style, ImageTextButtonStyle.class));
		
		if(icon != null)
			imgTxtBtnStyle.imageUp = Assets.getIstance().uiskin.getDrawable(icon);
		if(icon != null)
			imgTxtBtnStyle.imageDown = Assets.getIstance().uiskin.getDrawable(icon);
		
		// Zeroing all four offsets keeps the label and icon from shifting when the button is
		// pressed.
		imgTxtBtnStyle.pressedOffsetX = 0;
		imgTxtBtnStyle.pressedOffsetY = 0;
		imgTxtBtnStyle.unpressedOffsetX = 0;
		imgTxtBtnStyle.unpressedOffsetY = 0;
		
		return new ImageTextButton(label, imgTxtBtnStyle);
	}
	
	/**
	 * This is the icon-only variant. newDrawable makes separate tinted copies of the icon, one
	 * with colorUp for the normal image and one with colorDown for the pressed image. The button
	 * is created with a null label.
	 */
	public static ImageTextButton createImageTextButton(String style, String icon, Color colorUp, Color colorDown) {
		ImageTextButtonStyle imgTxtBtnStyle = new ImageTextButtonStyle(
				Assets.getIstance().uiskin.get(style, ImageTextButtonStyle.class));
		
		if(icon != null)
			imgTxtBtnStyle.imageUp = Assets.getIstance().uiskin.newDrawable(icon, colorUp);
		if(icon != null)
			imgTxtBtnStyle.imageDown = Assets.getIstance().uiskin.newDrawable(icon, colorDown);
		
		imgTxtBtnStyle.pressedOffsetX = 0;
		imgTxtBtnStyle.pressedOffsetY = 0;
		imgTxtBtnStyle.unpressedOffsetX = 0;
		imgTxtBtnStyle.unpressedOffsetY = 0;
		
		return new ImageTextButton(null, imgTxtBtnStyle);
	}
	
	/**
	 * This overload delegates with white for both colours, which the label overload does not read.
	 */
	public static ImageTextButton createImageTextButton(String label, String style, String icon) {
		return createImageTextButton(label, style, icon, ColorHelper.WHITE, ColorHelper.WHITE);
	}
	
	/**
	 * This overload has no icon, so the button shows only the label on the skin style's
	 * background.
	 */
	public static ImageTextButton createImageTextButton(String label, String style) {
		return createImageTextButton(label, style, null, null, null);
	}
	
	public static LabelStyle createLabelStyle(BitmapFont font, Color color) {
		LabelStyle style = new LabelStyle();
		
		style.font = font;
		style.fontColor = color;
		
		return style;
	}
	
	/**
	 * The style is built from an empty style rather than the skin. Each null argument leaves that
	 * field unset, so callers pass null for the parts they don't need.
	 */
	public static ImageTextButtonStyle createButtonStyle(BitmapFont font, Color fontColor, Color downFontColor, Drawable up, Drawable down) {
		ImageTextButtonStyle style = new ImageTextButtonStyle();
		
		if(font != null)
			style.font = font;
		if(fontColor != null)
			style.fontColor = fontColor;
		if(downFontColor != null)
			style.downFontColor = downFontColor;
		if(up != null)
			style.up = up;
		if(down != null)
			style.down = down;
		
		return style;
	}
	
	public static ImageTextButtonStyle createButtonStyle(BitmapFont font, Color fontColor, Color downFontColor) {
		return createButtonStyle(font, fontColor, downFontColor, null, null);
	}
	
	/**
	 * The CheckBoxStyle constructor takes the unchecked drawable first, so the arguments are
	 * reordered here. The box is created with an empty label.
	 */
	public static CheckBox createCheckbox(Drawable checked, Drawable unchecked, String font, Color fontColor) {
		
		CheckBoxStyle style = new CheckBoxStyle(unchecked, checked,
				Assets.getIstance().uiskin.getFont(font), fontColor);
		
		return new CheckBox("", style);
	}
	
	/**
	 * The closed box, its dropdown list and the list's scroll pane all use the medium-small skin
	 * font, white text and the white patch. setItems lists the choices in the order of values.
	 */
	public static SelectBox<String> createSelectbox(String[] values) {
		SelectBoxStyle style = new SelectBoxStyle();
		style.font = Assets.getIstance().uiskin.getFont(Assets.FNT_MEDIUM_SMALL);
		style.fontColor = ColorHelper.WHITE;
		style.background = Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE);
		// The ListStyle arguments are font, selected colour, unselected colour and selection
		// drawable, so selected and unselected items look alike apart from the patch.
		style.listStyle = new ListStyle(Assets.getIstance().uiskin.getFont(Assets.FNT_MEDIUM_SMALL), ColorHelper.WHITE, 
				ColorHelper.WHITE, Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE));
		style.scrollStyle = new ScrollPane.ScrollPaneStyle();
		style.scrollStyle.background = Assets.getIstance().uiskin.getDrawable(Assets.PATCH_WHITE);
		SelectBox<String> selectBox = new SelectBox<String>(style);
		selectBox.setItems(values);
		return selectBox;
	}
}
