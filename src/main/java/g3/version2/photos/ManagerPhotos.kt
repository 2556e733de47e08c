/*
 * Holds the slideshow controller that the timeline strip draws from.
 */
package g3.version2.photos

class ManagerPhotos(var controllerPhotos: ControllerPhotos?)
