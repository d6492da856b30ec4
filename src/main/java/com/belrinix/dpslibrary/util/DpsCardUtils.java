/*
 * Stores the user's cards as one serialized list in a private file, and exposes reading, adding
 * and removing as RxJava Observables. Each change reads the whole list through existingCards,
 * edits it in memory and writes the whole list back. Because the work is wrapped in defer, nothing
 * touches the file until someone subscribes, and it runs on whatever scheduler the subscriber
 * chooses. A missing file counts as an empty list. Duplicate saves and removals of absent cards
 * fail through onError. deleteDpsCard instead removes the file outright, which clears every stored
 * card.
 */
package com.belrinix.dpslibrary.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.belrinix.dpslibrary.data.model.DpsCard;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Func0;
import rx.functions.Func1;

public class DpsCardUtils {

    /**
     * One file holds every card, so saving, removing and deleting all act on the same list.
     */
    private static final String DPS_CARDS_FILE_NAME = "dps_cards";

    @NonNull
    public static Observable<ArrayList<DpsCard>> existingCards(@NonNull final Context context) {
        // Defer postpones the file read until subscription, so each subscriber gets a fresh read.
        return Observable.defer(new Func0<Observable<ArrayList<DpsCard>>>() {
            @Override
            public Observable<ArrayList<DpsCard>> call() {
                try {
                    ArrayList<DpsCard> existingCards = (ArrayList<DpsCard>)
                        DpsFileUtils.retrieveObject(context, DPS_CARDS_FILE_NAME);
                    return Observable.just(existingCards);
                } catch (FileNotFoundException e) {
                    ArrayList<DpsCard> cards = new ArrayList<>();
                    return Observable.just(cards);
                } catch (IOException | ClassNotFoundException e) {
                    // Any other read or deserialization failure reaches the subscriber's onError.
                    return Observable.error(e);
                }
            }
        });
    }

    @NonNull
    public static Observable<DpsCard> saveDpsCard(@NonNull final Context context,
                                                  @NonNull final DpsCard cardToSave) {
        // Chains the read with the write, so the save always works on the list just read from the
        // file.
        return existingCards(context).flatMap(new Func1<List<DpsCard>, Observable<DpsCard>>() {
            @Override
            public Observable<DpsCard> call(List<DpsCard> existingCards) {
                return saveDpsCard(context, cardToSave, existingCards);
            }
        });
    }

    /**
     * Removes the whole file, so a later existingCards emits an empty list.
     */
    public static void deleteDpsCard(@NonNull final Context context) {
        DpsFileUtils.deleteObject(context, DPS_CARDS_FILE_NAME);
    }

    @NonNull
    private static Observable<DpsCard> saveDpsCard(@NonNull final Context context,
                                                   @NonNull final DpsCard cardToSave,
                                                   @NonNull final List<DpsCard> existingCards) {
        return Observable.defer(new Func0<Observable<DpsCard>>() {

            @Override
            public Observable<DpsCard> call() {
                // Duplicates are detected with equals; a duplicate ends in an AssertionError and
                // the file is left untouched.
                if (cardWithinCards(cardToSave, existingCards) != null) {
                    return Observable.error(new AssertionError("Card already saved"));
                }
                // The new card is appended, and the full list is rewritten to the file.
                existingCards.add(cardToSave);
                try {
                    DpsFileUtils.saveObject(context, DPS_CARDS_FILE_NAME, existingCards);
                    // Emits only the card that was added, not the updated list.
                    return Observable.just(cardToSave);
                } catch (IOException e) {
                    return Observable.error(e);
                }
            }
        });
    }

    public static Observable<ArrayList<DpsCard>> removeDpsCard(@NonNull final Context context,
                                                    @NonNull final DpsCard cardToRemove) {
        // Emits the list that remains after removal, which callers can show directly.
        return existingCards(context).flatMap(new Func1<ArrayList<DpsCard>, Observable<ArrayList<DpsCard>>>() {
            @Override
            public Observable<ArrayList<DpsCard>> call(ArrayList<DpsCard> existingCards) {
                return removeDpsCard(context, cardToRemove, existingCards);
            }
        });
    }

    private static Observable<ArrayList<DpsCard>> removeDpsCard(@NonNull final Context context,
                                                     @NonNull final DpsCard cardToRemove,
                                                     @NonNull final ArrayList<DpsCard> existingCards) {
        return Observable.defer(new Func0<Observable<ArrayList<DpsCard>>>() {
            @Override
            public Observable<ArrayList<DpsCard>> call() {
                // Matches with equals, then removes the stored instance that was found, so the
                // argument need not be that same object.
                DpsCard existingCard = cardWithinCards(cardToRemove, existingCards);
                if (existingCard == null) {
                    return Observable.error(new AssertionError("No card exists"));
                } else {
                    // Remove existed card
                    existingCards.remove(existingCard);
                    try {
                        DpsFileUtils.saveObject(context, DPS_CARDS_FILE_NAME, existingCards);
                        // For example, with three stored cards, removing one writes and emits a
                        // list of two.
                        return Observable.just(existingCards);
                    } catch (IOException e) {
                        return Observable.error(e);
                    }
                }
            }
        });
    }

    /**
     * Linear search that returns the first stored card equal to cardToFind, or null when there is
     * none.
     */
    @Nullable
    private static DpsCard cardWithinCards(@NonNull final DpsCard cardToFind,
                                           @NonNull final List<DpsCard> cards) {
        for (DpsCard card : cards) {
            if (card.equals(cardToFind)) {
                return card;
            }
        }
        return null;
    }

}
