/*
 * Wheel is a Group that spins without end and builds itself from a Level. It paints colored
 * sectors into its own texture, adds a separator ray per color, and attaches the level's balls.
 * The static geometry (ORIGIN, RADIUS, BOTTOM_POINT) is shared with Ball, which orbits the wheel
 * center. A ball added with a color that matches the sector in front of it starts a turn
 * countdown, and act lowers it once per full turn. Callers test shooters against the collision
 * circles, call gameOver to run the end animation, and call dispose to free the texture.
 */
package com.lannerex.aa.entity;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.lannerex.aa.Assets;
import com.lannerex.aa.ColorHelper;
import com.lannerex.aa.ResHelper;
import com.lannerex.aa.level.Level;
import com.lannerex.aa.level.WheelRayColor;

import java.util.List;

public class Wheel extends Group {
    public static final String TAG = Wheel.class.getName();

    public static final float RADIUS = ResHelper.size(100);
    public static final float SMALL_RADIUS = ResHelper.size(32.25f);
    public static final Vector2 ORIGIN = new Vector2(ResHelper.size(120), ResHelper.size(231));
    public static final Vector2 TOP_POINT = new Vector2(ResHelper.size(120), ResHelper.size(281));
    public static final Vector2 BOTTOM_POINT = new Vector2(ResHelper.size(120), ResHelper.size(131));
    /**
     * Each color takes percent * 10 of these points, so percents that add up to 100 cover the
     * whole circle.
     */
    private static final int POINTS_ON_CIRCUMFERENCE = 1000;
    public static final String WHEEL_NAME = "wheel";
    public static final String RADIUS_NAME = "radius";

    private List<WheelRayColor> colors;
    /**
     * -1 until the first matching ball arrives, then counts down from maxTurns to 0.
     */
    private int turn;
    private int maxTurns;
    private boolean dir;
    /**
     * Absolute rotation at the last counted turn; act measures full turns from it.
     */
    private float turnRotation;

    private Circle shapeCollision;
    //Cerchio della palla quando entra nella ruota
    private Circle shapeWheel;
    // Drawn for this wheel alone, so dispose() releases it.
    private Texture texture;


    public Wheel(Level level) {
        dir = level.getWheelDir();

        turn = -1;
        maxTurns = level.getWheelMaxTurns();

        colors = level.getWheelColors();

        setOrigin(ORIGIN.x, ORIGIN.y);

        // Slightly larger than the ring so a shooter counts as arriving just before it touches the
        // ring.
        shapeCollision = new Circle(ORIGIN, RADIUS + ResHelper.size(3.525f));
        shapeWheel = new Circle(ORIGIN, RADIUS - ResHelper.size(3.475f));

        createWheel(level);

        for (int i = 0; i < level.getWheelBalls().length; i++) {
            addBall(level.getWheelBalls()[i]);
        }

        // A count of -1 repeats forever; the sign of the 360 comes from the level's direction.
        addAction(Actions.repeat(-1, Actions.rotateBy(level.getWheelDir() ? 360 : -360, level.getWheelSpeed())));
    }

    private void createWheel(Level level) {
        Image wheelImg = createWheelImg(level);
        wheelImg.setName(WHEEL_NAME);
        wheelImg.setOrigin(wheelImg.getWidth() / 2, wheelImg.getHeight() / 2);
        // Centers the sector image on ORIGIN, so it turns with the group around the same pivot as
        // the balls.
        wheelImg.setPosition(ORIGIN.x - wheelImg.getOriginX(), ORIGIN.y - wheelImg.getOriginY());
        addActor(wheelImg);
        createWheelRayRadius(level);
    }

    /*
     * Disegna gli spicchi colorati della ruota: ogni colore occupa (percentuale * 10)
     * dei punti sulla circonferenza; per ogni colore si salvano l'angolo d'inizio e di fine.
     */
    private Image createWheelImg(Level level) {
        // Points start at (SMALL_RADIUS, 0) and step by 2π/1000 radians each; see
        // getCircumferencePoints.
        Vector2[] points = getCircumferencePoints(SMALL_RADIUS, POINTS_ON_CIRCUMFERENCE, SMALL_RADIUS, SMALL_RADIUS);
        float[] center = {SMALL_RADIUS, SMALL_RADIUS};

        Pixmap pix = new Pixmap(ResHelper.size(65), ResHelper.size(65), Pixmap.Format.RGBA8888);
        pix.setFilter(Pixmap.Filter.BiLinear);
        // With no blending, each fill overwrites pixels instead of mixing with earlier sectors.
        pix.setBlending(Pixmap.Blending.None);
        pix.setColor(Color.CLEAR);


        int init = 0;
        for (WheelRayColor rc : colors) {
            // Example: percents 25 and 75 give points 0..250, then 250..1000.
            int end = init + rc.getPercent() * 10;
            pix.setBlending(Pixmap.Blending.None);
            pix.setFilter(Pixmap.Filter.BiLinear);
            pix.setColor(rc.getColor());

            // The loop includes end, so a sector's last triangle shares its edge with the next
            // sector.
            for (int i = init; i <= end; i++) {
                if (i < points.length - 1) {
                    pix.fillTriangle(Math.round(points[i].x)   //x1
                            , Math.round(points[i].y)  // y1
                            , Math.round(points[i + 1].x)   // x2
                            , Math.round(points[i + 1].y)    // y2
                            , Math.round(center[0])    //x3
                            , Math.round(center[1]));   //y3
                } else {
                    // At the last point, or past it when end is 1000, this closes the circle from
                    // points[end - 1] back to points[0].
                    pix.fillTriangle(Math.round(points[end - 1].x)   //x1
                            , Math.round(points[end - 1].y)  // y1
                            , Math.round(points[0].x)   // x2
                            , Math.round(points[0].y)    // y2
                            , Math.round(center[0])    //x3
                            , Math.round(center[1]));   //y3
                }
            }

            //Calcoliamo l'angolazione dei punti per definire l'inizio e la fine
            float startAngle;
            float endAngle;

            //angolo d'inizio
            float ang = (float) Math.atan2(Math.round(points[init].x - SMALL_RADIUS), Math.round(points[init].y - SMALL_RADIUS));
            ang *= MathUtils.radiansToDegrees;
            startAngle = (ang + 180) % 360;
            rc.setStartAngle(startAngle);

            //angolo di fine
            if (end < points.length) {
                // Example: point 250 has dx = -SMALL_RADIUS and dy = 0, so atan2 gives -90 and the
                // end angle is 90, so a 25% sector spans 0 to 90.
                ang = (float) Math.atan2(Math.round(points[end].x - SMALL_RADIUS), Math.round(points[end].y - SMALL_RADIUS));
                ang *= MathUtils.radiansToDegrees;
                endAngle = (ang + 180) % 360;
            } else {
                // The last sector reaches the end of the point array, so it closes at a full 360.
                endAngle = 360;
            }

            rc.setEndAngle(endAngle);
            // The next color starts where this one ended, so sectors follow each other in list
            // order.
            init = end;
        }

        // SourceOver blends the asset's wheel art on top of the painted sectors.
        pix.setBlending(Pixmap.Blending.SourceOver);
        pix.setFilter(Pixmap.Filter.BiLinear);
        Pixmap src = new Pixmap(Assets.getIstance().wheelPixmap);

        pix.drawPixmap(src, 0, 0);

        // Only the texture is kept, freed in dispose(); the copied asset pixmap and the work
        // pixmap are freed right after.
        texture = new Texture(pix, false);
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        src.dispose();
        pix.dispose();
        return new Image(texture);
    }

    private void createWheelRayRadius(Level level) {
        // A single color fills the whole disc, so no separators are drawn.
        if (colors.size() > 1) {
            for (WheelRayColor rc : colors) {
                Image radiusImg = new Image(Assets.getIstance().gameskin.getDrawable("radius"));
                radiusImg.setName(RADIUS_NAME);
                // The pivot is the ray's bottom center, which sits on ORIGIN, so each ray turns
                // about the wheel center.
                radiusImg.setOrigin(radiusImg.getWidth() / 2, radiusImg.getHeight());
                radiusImg.setPosition(ORIGIN.x - radiusImg.getOriginX(), ORIGIN.y - radiusImg.getOriginY());
                // Example: an end angle of 90 gives a rotation of 270.
                radiusImg.setRotation((rc.getEndAngle() + 180) % 360);
                addActor(radiusImg);
            }
        }
    }

    private Vector2[] getCircumferencePoints(float rad, int points, float x, float y) {
        Vector2[] verts = new Vector2[points];
        for (int i = 0; i < points; i++) {
            float fi = 2 * MathUtils.PI * i / points;
            // The π shift puts i = 0 at (x, y - rad); as i grows, x and y follow sin and cos of
            // the angle.
            float xa = rad * MathUtils.sin(fi + MathUtils.PI) + x;
            float ya = rad * MathUtils.cos(fi + MathUtils.PI) + y;
            verts[i] = new Vector2(xa, ya);
        }
        return verts;
    }

    private Color getColor(float ballRotation) {
        float normRotation;

        if (dir) {
            //Se la palla gira in senso orario
            normRotation = (360 - (Math.abs(ballRotation) + 180) % 360);
        } else {
            //Se la palla gira in senso antiorario
            normRotation = ((Math.abs(ballRotation) + 180) % 360);
        }

        for (WheelRayColor rc : colors) {
            // The checks are strict, so an angle exactly on a boundary matches no sector and gets
            // BLACK.
            if (normRotation > rc.getStartAngle() && normRotation < rc.getEndAngle()) {
                return rc.getColor();
            }
        }
        return Color.BLACK;
    }

    public boolean addBall(Ball ball) {
        // The ball is attached at angle 0 even when the color check below fails.
        addBall(ball, 0f);
        // Uses the wheel's own rotation to find the sector now at the bottom point, where the ball
        // enters.
        Color compatibleColor = getColor(getRotationNormalized());
        if (ball.getColor().equals(compatibleColor)) {
            // Only the first match starts the countdown and turns the ball white; later matches
            // just return true.
            if (turn == -1) {
                turn = maxTurns;
                turnRotation = Math.abs(getRotation());
                ball.setColor(Color.WHITE);
            }
            return true;
        }
        return false;
    }

    /**
     * Creates a new Ball and adds it to the current wheel;
     *
     * @param angle: represents the angle of the ball in the wheel.
     */
    public void addBall(float angle) {
        addBall(new Ball(), angle);
    }

    public void addBall(Ball ball, float angle) {
        ball.clearActions();
        ball.setPosition(BOTTOM_POINT.x - ball.getOriginX(), BOTTOM_POINT.y - ball.getOriginY());
        // The origin is the wheel center relative to the ball, so rotating the ball moves it
        // around the circumference.
        ball.setOrigin(ORIGIN.x - ball.getX(), ORIGIN.y - ball.getY());
        // Subtracting the wheel's rotation keeps the ball at the given angle on screen, whatever
        // the group's current rotation.
        ball.setRotation(angle - getRotationNormalized());
        addActor(ball);

        Image line = ball.createLine(getRotation());
        line.setOrigin(line.getWidth() / 2, line.getHeight());
        // The pivot is the line's top edge and its bottom rests on the bottom point, so the line
        // turns with the ball's rotation.
        line.setPosition(BOTTOM_POINT.x - line.getOriginX(), BOTTOM_POINT.y);
        line.setRotation(ball.getRotation());
        // Index 0 draws the line behind the wheel image and the balls.
        addActorAt(0, line);
        // Set after createLine, because Ball.gameOver uses the line when inWheel is true.
        ball.setInWheel(true);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // abs covers negative counterclockwise rotation; example: turnRotation 30 and rotation 390
        // lower turn once and record 390.
        if (turn > 0 && (Math.abs(getRotation()) - turnRotation) >= 360) {
            turn--;
            turnRotation = Math.abs(getRotation());
        }
    }

    public float getRotationNormalized() {
        // Java % keeps the sign, so the result is in (-360, 360); for example -450 becomes -90.
        return super.getRotation() % 360;
    }

    public boolean isCollisionReady(Ball ball) {
        return shapeCollision.overlaps(ball.getShape());
    }

    public boolean isCollidingBall(Ball shooter) {
        for (Actor a : getChildren()) {
            if (a instanceof Ball) {
                Ball wheelBall = (Ball) a;
                // Children keep their local position while the group rotates, so each ball's
                // circle is placed again from the rotation before the test; the shooter's circle
                // must already be current.
                wheelBall.updateShapeByRotation(getRotationNormalized());    //Update necessario per aggiornare la pos del cerchio dal punto di vista della ruota, sempre all'interno del gruppo posso utilzzare questa funzione
                if (wheelBall.isColliding(shooter)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCollidingWheel(Ball ball) {
        // Smaller than the ring, so this tests a ball that has entered the wheel's face.
        return shapeWheel.overlaps(ball.getShape());
    }

    public Circle getShapeCollision() {
        return shapeCollision;
    }

    public Circle getShapeWheel() {
        return shapeWheel;
    }

    public void gameOver(final boolean gameOverState) {
        // Stops the endless rotation, so the balls freeze where they are.
        clearActions();
        for (Actor a : getChildren()) {
            if (a.getName() != null) {
                if (a.getName().equals(Ball.NAME)) {
                    ((Ball) a).gameOver(gameOverState, getRotationNormalized());
                } else if (a.getName().equals(WHEEL_NAME)) {
                    // After 0.4s the sector image becomes the plain skin wheel, tinted green when
                    // gameOverState is true and red when it is false.
                    a.addAction(Actions.sequence(Actions.delay(0.4f), Actions.run(new Runnable() {
                        @Override
                        public void run() {
                            ((Image) a).setDrawable(Assets.getIstance().gameskin.getDrawable("wheel"));
                            ((Image) a).setColor(gameOverState ? ColorHelper.GREEN : ColorHelper.RED);
                        }
                    })));
                } else if (a.getName().equals(RADIUS_NAME)) {
                    // The separator rays vanish at the same time the wheel recolors.
                    a.addAction(Actions.sequence(Actions.delay(0.4f), Actions.removeActor()));
                }
            }
        }
    }

    public int getTurn() {
        // Returns -1 before any matching ball, otherwise the turns that are left.
        return turn;
    }

    public void dispose() {
        texture.dispose();
    }

}
