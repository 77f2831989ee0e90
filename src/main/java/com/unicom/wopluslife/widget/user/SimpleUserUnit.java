/*
 * A BaseUserUnit with no additions, the type SimpleUserItemView.setUnit requires.
 */
package com.unicom.wopluslife.widget.user;

public class SimpleUserUnit extends BaseUserUnit {
}
