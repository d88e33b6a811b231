/*
 * Concrete BaseBottomSheet subclass that adds nothing and inherits all its behavior.
 */
package app.effects;

import app.base.BaseBottomSheet;

public class EmptyBottomSheet extends BaseBottomSheet {
}
