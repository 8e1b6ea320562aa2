/*
 * Empty class with no fields, methods or constructors of its own.
 */
package net.quatenex.netstudy.common.widget.camera;

public class CameraArea {
}
