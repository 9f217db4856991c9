/*
 * Gson fills the single list from the JSON key of the same name.
 */
package org.telegram.Animations.rest.service.responses;

import java.util.List;

import org.telegram.Animations.model.AnimationPack;

/**
 * One page of the shop; an empty list means no page follows.
 */
public class GetAnimationsResponse {
    public List<AnimationPack> animationPacks;
}
