/*
 * Simulates and draws the penguin through each game phase. It shows idle steps while waiting, then
 * a 20-frame fall toward the ground while the swing is awaited. After a hit it flies with bounces
 * and a ground slide, and it ends in a landing pose. calc() advances one frame for the current
 * status and hands AfterSwing frames to calcAfterSwing. changeStatus() launches the flight through
 * testHitPenguin and, on either landing, ends the game at the current x. The sprite shares the
 * scroll position, hit result, power and paint with Game, and draw() paints both the sprite and
 * the ground marks recorded during the slide.
 */
package com.zaldavio.penguinblood.sprite;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.animation.AccelerateInterpolator;

import com.zaldavio.penguinblood.Game;
import com.zaldavio.penguinblood.GameActivity;
import com.zaldavio.penguinblood.R;
import com.zaldavio.penguinblood.global.SoundManager;

import java.util.Random;

public class Penjuin extends AbstractSprite {

    private static final int[] RES_STEP_ANIM = { R.drawable.penguin_step_left_1,
            R.drawable.penguin_step_left_2, R.drawable.penguin_step_left_3,
            R.drawable.penguin_idle, R.drawable.penguin_step_right_1,
            R.drawable.penguin_step_right_2, R.drawable.penguin_step_right_3,
            R.drawable.penguin_idle, R.drawable.penguin_jump_1,
            R.drawable.penguin_jump_2 };
    private static final int[] RES_JUMP_ANIM = { R.drawable.penguin_jump_3,
            R.drawable.penguin_jump_4, R.drawable.penguin_jump_5,
            R.drawable.penguin_jump_6 };
    private static final int[] RES_FLY_ANIM = { R.drawable.penguin_fly_1,
            R.drawable.penguin_fly_2, R.drawable.penguin_fly_3 };
    private static final int[] RES_LANDING_ANIM = { R.drawable.penguin_landing_1,
            R.drawable.penguin_landing_2, R.drawable.penguin_landing_3,
            R.drawable.penguin_landing_4 };
    private static final int[] RES_LANDING_V_ANIM = {
            R.drawable.penguin_vertical_landing_1,
            R.drawable.penguin_vertical_landing_2,
            R.drawable.penguin_vertical_landing_3,
            R.drawable.penguin_vertical_landing_4 };
    private static final int[] RES_LANDING_V_ANIM_BLOOD = {
            R.drawable.penguin_vertical_landing_1_blood,
            R.drawable.penguin_vertical_landing_2_blood,
            R.drawable.penguin_vertical_landing_3_blood,
            R.drawable.penguin_vertical_landing_4_blood };

    /**
     * Bitmap caches sized in the constructor to match the resource id arrays; each is passed with
     * its ids to getBitmap.
     */
    Bitmap[] _step_anim;
    Bitmap[] _jump_anim;
    Bitmap[] _fly_anim;
    Bitmap[] _landing_anim;
    Bitmap[] _landing_v_anim;
    Bitmap[] _landing_v_anim_blood;
    /**
     * Height of the penguin's feet above the ground in pixels; 0 means grounded, and draw
     * subtracts it from the ground line at y 270.
     */
    private int _bottom;
    /**
     * Horizontal distance travelled; beyond 340 the excess is handed to Game as scroll.
     */
    int _x;
    int _lastX, _lastBottom;
    Bitmap _blood;
    GameActivity _gameActivity;
    int[] _bloodXPositions;
    int[] _bloodYPositions;
    int _bloodCount = 0;
    int _bloodHead = 0;
    int _bloodTail = 0;
    int _bloodWidth = 20;
    float _lastXSpeed;
    float _rotateDegree;
    private Bitmap _currentBitmap;

    float _xSpeed;
    float _initYSpeed;
    AccelerateInterpolator _interpolator;

    float _initYPosition;

    /**
     * Frames left in which a bounce holds the penguin on the ground; calc counts it down, and
     * while it is nonzero calcAfterSwing leaves _bottom unchanged.
     */
    private int _frameCountElasticCollision;

    /**
     * Frames since the last launch or bounce, the time term of the height parabola.
     */
    int _frameCountForYAccelerate;
    // ring buffer of x positions where the penguin touched the ground
    int[] _nickPositions = new int[100];
    /**
     * Indices into _nickPositions taken modulo its length; _tail grows on each grounded flight
     * frame and draw advances _head.
     */
    int _head, _tail;
    Random _randomSrc = new Random();
    Game _game;
    Bitmap _nick;
    int _nickWidth;
    /**
     * Launch speed from the last hit, used to scale how long each bounce pauses.
     */
    float initSpeed;
    float frictionAir;

    public Penjuin(GameActivity gameActivity, Resources res, Game game) {
        super(res);
        _gameActivity = gameActivity;
        _game = game;
        _interpolator = new AccelerateInterpolator();
        _step_anim = new Bitmap[RES_STEP_ANIM.length];
        _jump_anim = new Bitmap[RES_JUMP_ANIM.length];
        _fly_anim = new Bitmap[RES_FLY_ANIM.length];
        _landing_anim = new Bitmap[RES_LANDING_ANIM.length];
        _landing_v_anim = new Bitmap[RES_LANDING_V_ANIM.length];
        _landing_v_anim_blood = new Bitmap[RES_LANDING_V_ANIM_BLOOD.length];
        _nick = BitmapRes.load(res, R.drawable.penguin_nick);
        _nickWidth = _nick.getWidth();
        frictionAir = 0.1f;
    }

    /**
     * Advances one flight frame: moves x, follows the height parabola, applies drag, handles
     * ground contact and bounces, and records ground marks.
     */
    private void calcAfterSwing() {
        _lastX = _x;
        _lastBottom = _bottom;
        // Moves by the mean of the current and previous speed, truncated; speeds 10 and 9 move x
        // by 9.
        _x = (int) ((_xSpeed + _lastXSpeed) / 2) + _x;

        if (_frameCountElasticCollision == 0) {
            _frameCountForYAccelerate++;
            // Gravity is 1 px per frame squared: bottom = v0*t + y0 - t*t/2; for v0 10, y0 50 and
            // t 4 that is 40 + 50 - 8 = 82.
            _bottom = (int) (_initYSpeed * _frameCountForYAccelerate
                    + _initYPosition - _frameCountForYAccelerate * 1.0f
                    * _frameCountForYAccelerate / 2);
            if (_bottom < 0) {
                _bottom = 0;
            }
        }

        // Past 340 the sprite stays put on screen (draw clamps x to 340) and the game scrolls by
        // the excess.
        if (_x > 340) {
            _game.setXPosition(_x - 340);
        }

        _lastXSpeed = _xSpeed;
        // On the ground, drag is 0.59 to 0.649 per frame while vertical speed remains and 1.2 to
        // 1.32 once it is gone; in the air it is frictionAir.
        if (_bottom <= 0) {
            if (_initYSpeed > 0) {
                _xSpeed -= (_randomSrc.nextFloat() / 10 + 1) * 0.59f;
            } else {
                _xSpeed -= (_randomSrc.nextFloat() / 10 + 1) * 1.2f;
            }
        } else {
            _xSpeed -= frictionAir;
        }
        if (_xSpeed < 0) {
            _xSpeed = 0;
        }

        // Ground contact is handled only outside a bounce pause.
        if (_frameCountElasticCollision == 0 && _bottom == 0) {
            if (_initYPosition > 0) {
                // A fall from above ground gets its impact speed from energy with gravity 1,
                // sqrt(v0*v0 + 2*y0); v0 0 and y0 50 give 10. If that beats the horizontal speed,
                // the penguin lands vertically.
                _initYSpeed = (float) Math.sqrt(_initYSpeed * _initYSpeed
                        + _initYPosition * 2.0f);
                if (_initYSpeed > _xSpeed) {
                    Log.e("Penjuin", "Vlanding");
                    changeStatus(Game.GameStatus.PenguinVLanding);
                }
            }

            // Sound plays only on the frame it arrives from the air, with the rebound sound above
            // 15 px per frame.
            if (_lastBottom > 0 && _status == Game.GameStatus.AfterSwing) {
                if (_initYSpeed > 15) {
                    _gameActivity
                            .playSoundEffect(SoundManager.Type.LandingRebound);
                } else {
                    _gameActivity.playSoundEffect(SoundManager.Type.Landing);
                }
            }

            if (_initYSpeed > 0) {

                // Each bounce keeps 75% to 77.5% of the vertical speed, so 20 becomes 15 to 15.5;
                // under 5 the bouncing stops.
                _initYSpeed *= 1.0f
                        - (1.0f - _randomSrc.nextFloat() / 10.0f) * 0.25f;
                if (_initYSpeed < 5) {
                    _initYSpeed = 0;
                }
                _initYPosition = 0;

                // The factor grows as the bounce slows relative to launch: half of initSpeed gives
                // 1.5, so the pause is nextInt(3), 0 to 2 frames.
                float elasticFactor = (1 - _initYSpeed / initSpeed) * 3;
                if (elasticFactor < 0) {
                    _frameCountElasticCollision = 0;
                } else {
                    _frameCountElasticCollision = _randomSrc
                            .nextInt((int) (1.5 + elasticFactor));
                }
                _frameCountForYAccelerate = 0;
            }

            // Below 5 px per frame, the slide ends the game through PenguinLanding, unless a
            // vertical landing already ended it.
            if (_xSpeed < 5 && _status == Game.GameStatus.AfterSwing) {
                changeStatus(Game.GameStatus.PenguinLanding);
            }
        }

        _currentBitmap = getBitmap(_fly_anim, RES_FLY_ANIM, _frameCount / 2,
                true);

        // Each grounded frame stores the current x as a mark for draw.
        if (_bottom == 0) {
            _nickPositions[_tail % _nickPositions.length] = _x;
            _tail++;
        }

        if (_x != _lastX) {
            // Tilt follows the slope of the last move in degrees; a rise of 5 over 5 gives about
            // 45.
            _rotateDegree = (float) Math.atan((_bottom - _lastBottom) / (double) (_x - _lastX)) / 3.14f * 180;
        } else {
            _rotateDegree = 0;
        }
    }

    /**
     * Decides whether the swing meets the falling penguin and sets the launch. It rebuilds the
     * penguin's top at the strike frame from the same curve WaitSwing uses, 195 - 195 *
     * interp(frame / 20). A hit needs hitY strictly between 0 and 45.
     */
    private void testHitPenguin() {
        Log.e("Penjuin", "enter testHitPenguin");
        float frameCountSwing = _game.getFrameCountSwing();
        float frame = Bear.RES_STRIKE_ANIM.length / 2 + frameCountSwing;
        float inter = _interpolator.getInterpolation(frame / 20.0f);
        int slimeTop = 195 - (int) (195 * inter);
        double hitY = 82 - slimeTop;
        if (hitY > 0 && hitY < 45) {
            _game.setHitSuccess(true);
            // The angle in radians rises linearly from 0.375 at hitY 0 to about 1.55 at 45, capped
            // at 1.5.
            double degree = hitY / 45.0 * 3.141 * 3.0 / 8.0 + 0.375;
            if (degree < 0.375) {
                degree = 0.375;
            } else {
                if (degree > 1.5) {
                    degree = 1.5;
                }
            }
            initSpeed = 0.25f * _game.getPower();
            // The horizontal factor peaks at 2 when hitY is 32 and drops by 2 per 45 px away. For
            // hitY 32 the angle is about 1.21 and the sine about 0.94, so power 240 gives
            // initSpeed 60 and an x speed near 112.
            float initXSpeed = (float) (initSpeed * Math.sin(degree) * (2.0 - Math
                    .abs(hitY - 32.0) / 45.0 * 2.0));
            // Adds a random boost of 0 to 2.5%.
            _xSpeed = (_randomSrc.nextFloat() / 40 + 1) * initXSpeed;

            _lastXSpeed = _xSpeed;
            _initYSpeed = (float) (initSpeed * Math.cos(degree))
                    * (_randomSrc.nextFloat() / 40 + 1);
            // Subtracting v0 makes the first frame (t = 1) start at slimeTop - 0.5, where the
            // penguin was struck.
            _initYPosition = slimeTop - _initYSpeed;

            Log.e("Penjuin", "_xSpeed: " + _xSpeed);
            Log.e("Penjuin", "_initYSpeed: " + _initYSpeed);
            Log.e("Penjuin", "_initYPosition: " + _initYPosition);

            _frameCountForYAccelerate = 0;
            _gameActivity.playSoundEffect(SoundManager.Type.Fly);
        } else {
            _game.setHitSuccess(false);
        }
    }

    /**
     * The bounce pause is counted down before the physics, and the rotation is reset so that only
     * AfterSwing and PenguinVLanding set it.
     */
    @Override
    public void calc() {
        super.calc();
        if (_frameCountElasticCollision > 0) {
            _frameCountElasticCollision--;
        }
        _rotateDegree = 0;
        switch (_status) {
        case WaitStart:
            _x = 0;
            _bottom = 195;
            _currentBitmap = getBitmap(_step_anim, RES_STEP_ANIM,
                    _frameCount / 2, false);
            break;
        case WaitSwing:
            _x = 0;
            if (_frameCount < 20) {
                // The penguin drops 195 px along the accelerate curve over 20 frames; if no hit
                // arrives by then, it lands vertically.
                _bottom = (int) (195 - _interpolator.getInterpolation(_frameCount
                        / 20.0f) * 195);
                if (_bottom > 0) {
                    _currentBitmap = getBitmap(_jump_anim, RES_JUMP_ANIM,
                            _frameCount / 2, false);
                } else {
                    _currentBitmap = getBitmap(_landing_v_anim,
                            RES_LANDING_V_ANIM, 0, false);
                }
            } else {
                changeStatus(Game.GameStatus.PenguinVLanding);
            }
            break;
        case AfterSwing:
            calcAfterSwing();
            break;
        case PenguinLanding:
            _currentBitmap = getBitmap(_landing_anim, RES_LANDING_ANIM,
                    _frameCount / 2, false);
            break;
        case PenguinVLanding:
            _rotateDegree = 263;
            _bottom = 0;
            if (_game.isHitSuccess()) {
                _currentBitmap = getBitmap(_landing_v_anim_blood,
                        RES_LANDING_V_ANIM_BLOOD, _frameCount / 2, false);
            } else {
                _currentBitmap = getBitmap(_landing_v_anim, RES_LANDING_V_ANIM,
                        _frameCount / 2, false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void changeStatus(Game.GameStatus newStatus) {
        Log.e("Penjuin", "changeStatus " + newStatus);
        if (_status != newStatus) {
            // The frame count is saved so a miss can restore it afterwards.
            final int frame_count_for_change = _frameCount;
            super.changeStatus(newStatus);
            switch (newStatus) {
            case AfterSwing:
                testHitPenguin();
                // On a miss the fall resumes in WaitSwing with its old frame count, and the
                // vertical landing is requested for the frames left until 20; a miss at frame 12
                // requests 8.
                if (!_game.isHitSuccess()) {
                    _status = Game.GameStatus.WaitSwing;
                    _frameCount = frame_count_for_change;
                    Log.e("Penjuin", "wait frame: " + (20 - _frameCount));
                    changeStatus(Game.GameStatus.PenguinVLanding, 20 - _frameCount);
                }
                break;
            case PenguinLanding:
            // Both landings play the landing sound and end the game at the current x.
            case PenguinVLanding:
                _gameActivity.playSoundEffect(SoundManager.Type.Landing);
                _game.endGame(_x);
                break;
            default:
                break;
            }
        }
    }

    @Override
    public void draw(Canvas c) {
        // The ground line is y 270, and the sprite's center sits at screen x 418 - x, which moves
        // left as x grows until x reaches 340.
        int top = 270 - _bottom - _currentBitmap.getHeight();

        if (_rotateDegree == 15) {
            top = 270 - _bottom - _currentBitmap.getWidth();
        }

        int x = _x > 340 ? 340 : _x;
        int left = 418 - x - _currentBitmap.getWidth() / 2;
        c.save();
        if (_rotateDegree != 0) {
            c.rotate(_rotateDegree, left + _currentBitmap.getWidth() / 2, top
                    + _currentBitmap.getHeight() / 2);
        }
        Paint p = _game.getPaint();
        c.drawBitmap(_currentBitmap, left, top, p);
        c.restore();

        // Mark screen x is 418 - pos + scroll - half the mark width; marks beyond 480 are dropped
        // by advancing _head, and the end index is read once before the loop.
        int end = _tail;
        for (int i = _head; i != end; i++) {
            int nickPos = _nickPositions[i % _nickPositions.length];
            int x1 = 418 - nickPos + _game.getXPosition() - _nickWidth / 2;
            if (x1 <= 480) {
                c.drawBitmap(_nick, x1, 265, _game.getPaint());
            } else {
                _head++;
            }
        }
    }

    /**
     * Clears only the mark and blood indices; position and speeds are left unchanged.
     */
    @Override
    public void reset() {
        _tail = 0;
        _head = 0;
        _bloodHead = 0;
        _bloodTail = 0;
    }

}
