/*
 * Ball is a scene2d Image for one ball. It keeps a collision Circle whose center follows the ball,
 * so collision checks work on the ball's current place. The ball moves in short moveBy steps:
 * spawn raises it to the bottom of the wheel, and shift moves it up one stack slot. Once Wheel
 * attaches it, its origin sits at the wheel center, and updateShapeByRotation places the circle
 * from the ball's and the wheel's rotation. The attached line comes from createLine and is used by
 * both gameOver variants.
 */
package com.lannerex.aa.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lannerex.aa.Assets;
import com.lannerex.aa.ResHelper;

public class Ball extends Image {
    public static final String TAG = Ball.class.getName();
    public static final String NAME = "ball";
    public static final String LINE_NAME = "line";

    /**
     * Vertical step in scaled units that shift() moves a queued ball.
     */
    public static final int MARGIN_IN_STACK = ResHelper.size(19);

    private Circle shape;
    private boolean inWheel;

    private Image line;

    public Ball() {
        super(Assets.getIstance().gameskin.getDrawable("ball"));
        setOrigin(getWidth() / 2, getHeight() / 2);
        setColor(Color.BLACK);
        // The actor starts at (0,0), so the circle center is the origin, and its radius is half
        // the width; after a move, call updateShapeByPosition to refresh it.
        shape = new Circle(getX() + getOriginX(), getY() + getOriginY(), getWidth() / 2);
        setName(NAME);
    }

    public Ball(Color col) {
        super(Assets.getIstance().gameskin.getDrawable("ball"));
        setOrigin(getWidth() / 2, getHeight() / 2);
        setColor(col);
        shape = new Circle(getX() + getOriginX(), getY() + getOriginY(), getWidth() / 2);
        setName(NAME);
    }

    public void spawn() {
        // The distance is taken when called, so the ball's center ends at ORIGIN.y - RADIUS, the y
        // of the wheel's bottom point, after 0.1s.
        addAction(Actions.moveBy(0, Wheel.ORIGIN.y - Wheel.RADIUS - (getY() + getOriginY()), 0.1f));
    }

    public void shift() {
        addAction(Actions.moveBy(0, MARGIN_IN_STACK, 0.1f));
    }

    public void updateShapeByPosition() {
        shape.setPosition(getX() + getOriginX(), getY() + getOriginY());
    }

    public void updateShapeByRotation(float wheelRotation) {
        //Adattiamo l'angolo al centro della ruota, corretto dalla rotazione della palla e poi dalla rotazione della ruota
        float angle = getAngle(wheelRotation);
        //Il get rotation cresce/decresce a +/- infinito, con la rotazione sulla destra
        if (getRotation() >= 360) {
            // At most one wrap per call, done after angle is taken; cos and sin repeat every 360
            // degrees, so the position is the same.
            setRotation(getRotation() - 360);
        } else if (getRotation() <= -360) {
            setRotation(getRotation() + 360);
        }

        float x2 = Wheel.ORIGIN.x + Wheel.RADIUS * MathUtils.cos(angle * MathUtils.degreesToRadians);
        float y2 = Wheel.ORIGIN.y + Wheel.RADIUS * MathUtils.sin(angle * MathUtils.degreesToRadians);

        shape.setPosition(x2, y2);
    }

    public Circle getShape() {
        return shape;
    }

    public boolean isColliding(Ball ball) {
        return shape.overlaps(ball.getShape());
    }

    public Image createLine(float wheelRot) {
        line = new Image(Assets.getIstance().gameskin.getDrawable("line"));
        line.setColor(Color.BLACK);
        line.setName(LINE_NAME);
        return line;
    }

    public Image getLine() {
        return line;
    }

    private float getAngle(float wheelRot) {
        return getRotation() + wheelRot - 90;
    }

    public void gameOver() {
        // A ball not yet in the wheel drops its pending moves, then bounces to 1.5x scale while it
        // fades; a ball in the wheel needs line, which addBall sets before inWheel.
        if (!inWheel) {
            clearActions();
            addAction(Actions.parallel(Actions.scaleTo(1.5f, 1.5f, 0.4f, Interpolation.bounce), Actions.fadeOut(0.4f)));
        } else {
            line.addAction(Actions.fadeOut(0.1f));
            addAction(Actions.fadeOut(0.4f));
        }
    }

    public void gameOver(boolean gameOverState, float wheelRotation) {
        // After 0.4s the line's action removes this ball from its parent, then stretches the line
        // to 3x height over 0.2s.
        line.addAction(Actions.sequence(Actions.delay(0.4f)
                , Actions.removeActor(this)
                , Actions.scaleTo(1f, 3f, 0.2f)));
    }

    public boolean isInWheel() {
        return inWheel;
    }

    public void setInWheel(boolean inWheel) {
        this.inWheel = inWheel;
    }
}
