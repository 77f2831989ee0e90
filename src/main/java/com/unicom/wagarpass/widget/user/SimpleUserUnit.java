package com.unicom.wagarpass.widget.user;

/**
 * As usage for SimpleUserItemView, which with icon and title.
 */
public class SimpleUserUnit extends BaseUserUnit {
}
