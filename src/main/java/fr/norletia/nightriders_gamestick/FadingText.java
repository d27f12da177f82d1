package fr.norletia.nightriders_gamestick;

/**
 * A text label that fades in and out. visible records the last requested state, while the fader's
 * alpha decides whether and where it is drawn. During a fade-out visible is already false but the
 * text keeps drawing.
 */
public final class FadingText
{
    float textX;
    float textY;
    float textSize;
    /**Текст надписи*/
    String text;
    /**см.<code><b>{@link Fader}</b></code>*/
    Fader fader;
    /**true - если видна*/
    boolean visible;

    /*
    == CONSTR
    */
    public FadingText()
    {
        this.text = "";
        this.fader = new Fader();
        this.visible = false;
    }

    /*
    == GET

    Возвращает состояние прозрачности надписи в момент времени tick (текущее время).
    */
    public final TransitionState sample(long tick)
    {
        return this.fader.step(tick);
    }

    /*
    == SET
    */
    
    /*
    Сбрасывает состояние надписи: скрывает её и сбрасывает таймер прозрачности.
    */
    final void reset()
    {
        this.visible = false;
        this.fader.reset();
    }

    public final void fadeOut(float fadeTime)
    {
        // Only a visible label starts a fade-out. Repeated calls therefore do not restart an
        // animation that is already running.
        if (this.visible)
        {
            this.visible = false;
            this.fader.start(FadeDirection.OUT, 0.25f, fadeTime);
        }
    }


    /*
    == PUBLIC

    Отрисовывает надпись текущего уровня прозрачности в стандартном месте экрана.
    */
    public final void draw(int offset, float alpha, Alignment align)
    {
        // The visible flag is not checked here. The label keeps drawing until the fader's alpha
        // reaches zero.
        if (this.fader.alpha > 0.0f)
        {
            // The label spans the screen width minus screenMargin on each side. Its y slides
            // with alpha. For example, with glyphSize 10, offset 2 and lineHeight 100, alpha 0.5
            // gives 5 + 20 - 10 + 100 = 115, and alpha 1 gives 120.
            TextRenderer.drawText(this.text,
                                  GameSettings.screenMargin,
                                  ((int)(this.fader.alpha * GameSettings.glyphSize) + GameSettings.glyphSize * offset) - GameSettings.glyphSize + GameSettings.lineHeight,
                                  GameSettings.screenWidth - (GameSettings.screenMargin * 2),
                                  alpha,
                                  align,
                                  this.textX,
                                  this.textY,
                                  this.textSize,
                                  this.fader.alpha);
        }
    }

    /*
    == PUBLIC

    Устанавливает надпись, показывает её и запускает анимацию появления. Если надпись уже видна — просто меняет текст.
    */
    public final void show(String text, float x, float y, float size, float fadeSpeed)
    {
        this.text = text;
        this.textX = x;
        this.textY = y;
        this.textSize = size;
        // Text, position and size are always replaced. Fade-in starts only from the hidden state,
        // so calling again while visible does not restart it.
        if (!this.visible)
        {
            this.visible = true;
            this.fader.start(FadeDirection.IN, 0.25f, fadeSpeed);
        }
    }
}
