/*
 * Callback that receives the key of a clicked interactive view.
 */
package com.quanorix.medical.custom;

public interface InteractiveClickListener
{
	void onInteractiveViewClicked(final String _key);
}
