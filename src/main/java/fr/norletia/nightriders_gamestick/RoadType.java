package fr.norletia.nightriders_gamestick;

/**Тип дорожных дуг*/
enum RoadType
{
    /**Тип 0: нет дуги*/
    NONE,
    /**Тип 1: прямой сегмент*/
    STRAIT,
    /**Тип 2: кривой сегмент*/
    CURVE;
}
