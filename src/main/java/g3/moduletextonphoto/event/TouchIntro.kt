package g3.moduletextonphoto.event

/**
 * Posted on the EventBus when the user starts typing a text, so the screens can drop their text
 * hint.
 */
class TouchIntro
