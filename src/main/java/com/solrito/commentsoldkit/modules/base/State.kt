/*
 * The marker type that every state handled by BaseViewModel and BaseFragment implements.
 */
package com.solrito.commentsoldkit.modules.base

interface State
