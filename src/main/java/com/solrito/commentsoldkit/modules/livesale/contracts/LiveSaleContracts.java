package com.solrito.commentsoldkit.modules.livesale.contracts;

import com.solrito.commentsoldkit.entities.CSLiveSaleEvent;
import com.solrito.commentsoldkit.entities.CSProduct;
import com.solrito.commentsoldkit.entities.CSProductInventoryEvent;
import com.solrito.commentsoldkit.entities.CSSharing;
import com.solrito.commentsoldkit.entities.CSStatus;
import com.solrito.commentsoldkit.modules.livesale.models.CommentEvent;
import com.solrito.commentsoldkit.modules.livesale.models.ProductEvent;
import com.solrito.commentsoldkit.modules.livesale.models.ReactionEvent;
import com.solrito.commentsoldkit.modules.livesale.viewmodel.PlayerTime;

import java.util.ArrayList;
import java.util.List;

/**
 * What the live sale screen's view model asks of a live or replay interactor, and what the interactor tells it back.
 * Java, so that the live and the replay interactors may take the strings as nullable or not, and the output's
 * stream id and reactions switch read as properties as well as through their setters.
 */
public interface LiveSaleContracts {

    interface Interactor {
        void getLiveStream(boolean retry);

        void getCartCount();

        void sendMessage(String shopID, String message, Long toUserID);

        void sendReaction(String shopID);

        void checkEvents(PlayerTime playerTime);

        void buyProduct(CSProduct product, String selectedColor, String selectedSize);

        void deinit();

        void getProductContent(String productID);

        void updateFavoriteStatus(int productID, Integer inventoryID, boolean isFavorite);

        void startProductPusher(int productId);

        void setOutput(InteractorOutput output);
    }

    interface InteractorOutput {
        void streamURLReceived(String url);

        void sharingReceived(CSSharing sharing);

        void secondsLive(Long seconds);

        void setUserID(Long userID);

        void setReactionRateLimit(int limit);

        boolean getReactionsEnabled();

        void setReactionsEnabled(boolean reactionsEnabled);

        int getStreamId();

        void setStreamId(int streamId);

        void productEventReceived(ProductEvent event);

        void appendCurrentProductEventReceived(ProductEvent event);

        void populateProducts(List<ProductEvent> products);

        void userCountEventReceived(String count);

        void commentsEventReceived(ArrayList<CommentEvent> comments);

        void reactionEventReceived(ReactionEvent event);

        void liveInventoryEventReceived(CSLiveSaleEvent event);

        void clearTheOverlay();

        void trollKick(Long kickedUserID, Long currentUserID);

        void updateProductOverlay(String text);

        void liveSaleEnded();

        void liveSaleEndedEventReceived();

        void cartCountReceived(int count);

        void productInventoryUpdated(CSProductInventoryEvent event);

        void itemAddAnswered(CSStatus answer);
    }
}
