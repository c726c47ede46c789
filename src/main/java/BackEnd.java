/*
 * Keeps the state of a six-seat Texas hold'em table in static fields and moves a hand through it.
 * dealNewHand shuffles the deck and resets the seats, then the blinds are posted, dealNextCard
 * deals the hole cards, and the flop, turn and river methods advance gamePhase and pick the next
 * seat to act. evaluateHands, awardPots or finishRound then settle the chips. Bets stay in
 * Player.bet until collectBets moves them into potShares, and awardPots splits those shares into
 * side pots. In mode 2 the request methods send binary moves, and applyMove plus the restore
 * methods write the replies into the same arrays. Renderer, GameClient and PokerBot read this
 * shared static state, so the constructor must run before any static helper touches players or
 * monitor.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.util.Vector;

public class BackEnd implements ServerUrls {

	public static String statusText = "";
	/**
	 * -1 means nothing is highlighted. toggleHighlight(-1) always leaves -1, which is how each
	 * street starts cleared.
	 */
	public static int highlightedIndex = -1; //подсвеченный элемент
	/**
	 * dealNewHand fills this with 52 shuffled cards and every deal takes from index 0, so cards
	 * that stackTestDeck inserts at index 0 come out first.
	 */
	public static Vector deck; // колода на прикупе
	/**
	 * Holds 0 to 5 cards. The deal methods append, removeLastCard takes from the end, and the
	 * result indices in Player point into this vector.
	 */
	public static Vector communityCards; // карты на столе
    /**
     * Always six seats whatever tableSize is; a seat's array index is also its index into
     * potShares.
     */
    public static Player[] players; // массив игроков
    /**
     * Stays -1 until setupPlayers runs or a restored table has a name matching
     * GameClient.userName. Several methods use it to index players without a range check.
     */
    public static int humanIndex = -1; // индекс игрока
    /**
     * -1 when no seat is to act, as after setCurrentPlayer(-1) at the end of a street.
     */
    public static int currentIndex = -1;// индекс игрока на ходу
    public GameClient client = null;
    /**
     * The constructor reads this from SettingsStore.getSpeed and resets it to 6 if it falls
     * outside 2..6. In the shown code, 2 only changes who acts first in dealNewHand.
     */
    public static int tableSize = 6; // число игроков за столом (от 2 до 6)

    /**
     * Values used here: -1 no game, 0 after removeLastCard empties the table, 1 and 2 blinds, 3
     * after the blinds, 5 pre-flop, 7 flop, 9 turn, 14 river, 16 showdown. applyMove and the
     * restore methods copy whatever value the server sends.
     */
    public static int gamePhase = -1;// игровая фаза
    /**
     * -1 makes nextActivePlayer start from a random seat when the first dealer is chosen.
     */
    public static int dealerIndex = -1;// индекс дилера
    /**
     * Per-seat chips already collected into the pot, indexed like players. In awardPots a winner's
     * share limits how much it takes from each other seat.
     */
    public static long[] potShares = new long[6];// куш
    /**
     * Filled in the constructor from the localized keys wordsbig0 to wordsbig10.
     */
    public static String[] bigWords = new String[11];//большие слова
    /**
     * Set to 3 at the start of every betting street and lowered by raisePlayer. hasActionsLeft
     * turns false once it reaches 0.
     */
    private static int actionsLeft = 3;// оставшиеся рейзы
    /**
     * The betting step for the current street: smallBlind pre-flop and on the flop, bigBlind on
     * the turn and river. maxCallableFor adds it on top of the amount needed to call.
     */
    public static long currentBet;// текущая ставка
    public static long smallBlind = 20, bigBlind = 40;// малый и больщой блайнд
    /**
     * applyMove and restoreTableState overwrite this with the server's value.
     */
    public static long sequenceNumber = -1;// номер последовательности сообщений
    /**
     * Reset each time the turn changes; it marks when the current seat got the move.
     */
    public static long lastActionTime;
    public static int difficulty = 0;
	/**
	 * finishGame checks this every 100 ms. The pauseBefore methods set it only for the length of
	 * their delayAction call.
	 */
	public static boolean animating = false;// идёт анимация
    /**
     * Created in the constructor; waitMonitor and notifyMonitor both synchronize on it.
     */
    public static Object monitor;// монитор ожидания
    private PokerBot bot;
    /**
     * The human's stack when the hand was dealt. Its difference from the final stack goes into the
     * high score.
     */
    public static long roundStartChips;
    public static int tableId = -1;
    public static boolean tableOpen = true;
    /**
     * The last seat whose raise or all-in lifted its bet above the previous highest. finishAction
     * lets this seat show first; -1 means nobody raised.
     */
    static int raiserIndex = -1;
    public static boolean roundFinished = false;
    /**
     * In phase 5, isRoundOver keeps the street open while this is false, even if all bets are
     * matched, unless only one active seat is left. It is set when the seat marked with actionMark
     * 3 acts in phase 5, or when that seat's blind took its whole stack.
     */
    public static boolean allInThisRound = false;
    public static boolean finished;
    /**
     * -1 until known. clampBetAmount uses goldBalance as the limit when currency is 0 and
     * chipBalance when it is 1.
     */
    public static long goldBalance = -1, chipBalance = -1;
    /**
     * cashBuffer is the amount clampBetAmount keeps between 0, minCash, maxCash and the balance of
     * the chosen currency.
     */
    public static long pendingPot, cashBuffer = 0, minCash = 0, maxCash = 0, minBetSize = -1, maxBetSize = -1;
    /**
     * adjustMinPlayers keeps minPlayers between 1 and 5.
     */
    public static int minPlayers = 1, currency;
    public static String pendingText = "", waitHallTitle = "";
    public static boolean wholeHall = false, autoFold;
    public static int waitTableId = -1, waitListRow = -1;
    public static boolean hallChosen = false, waitListAllowed = false, joinHall = true;
    public static int waitHallId = -1;
	/**
	 * playSoundIfNeeded skips the turn sound in phases 1, 2 and 24 once this is set.
	 */
	public static boolean ownFirstMove = false; // true если первый ход был сделан человеческим игроком
	public static boolean freshRound = true; // true до первой ставки блайнда
    public static boolean humanWaiting = false;
    /**
     * restoreWaitingList replaces this with an array of exactly the count the server sends, so an
     * empty array, not null, means no entries.
     */
    public static Seat[] waitingList; // список ожидания

    // данные игрока за столом
    public class Player {
        public String name = "";
        public String handText = "";//текст комбинации
        //карты в руке <IntPair>: x - масть, y - номер карты
        public Vector cards;//карты в руке изначальные 2 штуки
        public Vector resultCards;//результирующий набор карт комбинации
        public Vector extraCards;//карты-кикеры
        public Vector resultIndices;//индексы общих карт в комбинации
        public Vector cardIndices;//индексы карт руки в комбинации
        /**
         * setupPlayers sets this to 0 for the human seat, 1 for bot seats in mode 0 and 2 for
         * every other seat in mode 2.
         */
        public int seatRole;
        public int seatIndex;
        /**
         * 1 means in the hand and able to act, 2 means the whole stack is in, 0 means folded,
         * mucked or out of chips, 3 means an empty seat, and 5 is set by showHand. Checks that
         * skip 3 and 5 also skip 4.
         */
        public int playMode;
        /**
         * Only setPlayerMode writes this; playMode is separate and not changed by it.
         */
        public byte actionByte;
        public long stack;
        /**
         * Chips put in during the current street. collectBets moves them into potShares, and after
         * awardPots or awardWinnings this field holds the amount won.
         */
        public long bet;
        /**
         * Last action, numbered like the action codes in applyMove (0 small blind to 9 muck). 8
         * means placeBet used up the stack, and -1 means cleared.
         */
        public int lastWord;
        /**
         * placeBet sets this only when the amount asked for exactly equalled the stack.
         * highestCommitted counts a playMode 2 seat only when this is true.
         */
        public boolean allIn;
        public boolean flush;
        /**
         * -1 until checkFlush finds a suit with five or more cards.
         */
        public int flushSuit;
        /**
         * One entry per rank index, where the index is the card value minus 2, so 12 is the ace.
         * An entry is true only if the flush suit holds that rank; updateHandMask fills it.
         */
        public boolean[] rankPresent = new boolean[13];
        /**
         * The hand class from evaluateHands or the server: 2 high card, 3 one pair, 4 two pair, 5
         * three of a kind, 6 straight, 7 flush, 8 full house, 9 four of a kind, 10 straight flush,
         * 11 ace-high straight flush. 1 after a fold, 0 after a muck, -1 before evaluation.
         */
        public int handRank;
        public boolean isStraight;
        /**
         * Set by checkStraightCounts over all suits, while isStraight covers only the flush suit.
         */
        public boolean isStraightFromCounts;
        /**
         * Rank index of the straight's highest card. It is 3, a five, for the straight from ace to
         * five.
         */
        public int topRank;
        /**
         * The rank index with the most cards; secondRank is the runner-up. Among equal counts the
         * higher rank wins, because evaluateHands scans upward using >=.
         */
        public int bestRank;
        public int secondRank;
        public int[] suitCounts = new int[4];
        public int[] rankCounts = new int[13];
        /**
         * Side-card rank indices, highest first, filled by computeKickers. compareKickers compares
         * them position by position.
         */
        public int[] kickers;
        public boolean revealed;
        /**
         * A new value is drawn for each hand in dealNewHand.
         */
        public int randomDelay;
        public boolean timedOut;
        /**
         * 1 marks the dealer and 3 marks the big-blind seat. postBigBlind resets every mark other
         * than 1 to 0.
         */
        public int actionMark;
        /**
         * clearActions resets this together with lastWord.
         */
        public int lastResult = -1;
        /**
         * Written by addCash and by restoreTableState.
         */
        public long gain = 0L;

        /**
         * Each seat starts empty (playMode 3) through reset. The result and kicker vectors stay
         * null until resetHands creates them, so resetHands must run before dealNewHand or
         * evaluateHands.
         */
        public Player(int seatIndex) {
            this.seatIndex = seatIndex;
            reset();
        }

        /**
         * Creates a new empty hand and marks the seat empty with no name. Stack, bet and the other
         * vectors keep their values.
         */
        public void reset() {
            cards = new Vector();
            playMode = 3;
            name = "";
        }
        //проверка флеша
        public void checkFlush() {
            for (int i = 0; i < suitCounts.length; ++i) {
                if (suitCounts[i] >= 5) {
                    flush = true;
                    flushSuit = i;
                    return;
                }
            }
            flush = false;
        }
        /**
         * Scans rankPresent from the ace (12) downward and counts consecutive present ranks. The
         * fifth in a row at index i gives topRank i+4; for example, ranks 8 to 12 stop the scan at
         * i=8 with topRank 12. If the scan ends with exactly four in a row at indices 0 to 3 and
         * the ace is present, the ace-to-five straight gives topRank 3. rankPresent holds only
         * flush-suit ranks, so a hit here is a straight flush.
         */
        public void checkStraight() {
            int straightCount = 0;
            for (int i = (rankPresent.length - 1); i >= 0; --i) {
                if (rankPresent[i]) {
                    ++straightCount;
                    if (straightCount == 5) {
                        topRank = ((i + 5) - 1);
                        isStraight = true;
                        return;
                    }
                } else {
                    straightCount = 0;
                }
            }
            // стрит от туза до пятёрки
            if (straightCount == 4) {
                if (rankPresent[12]) {
                    topRank = 3;
                    isStraight = true;
                    return;
                }
            }
            isStraight = false;
        }
        //получение массива кикеров: недостающие карты до собранной комбинации из 5 карт
        public void computeKickers() {
            switch (handRank) {
                case 4:
                    kickers = new int[1];
                    for (int i = rankCounts.length - 1; i >= 0; --i) {
                        if (i != bestRank && i != secondRank) {
                            if (rankCounts[i] > 0) {
                                kickers[0] = i;
                                return;
                            }
                        }
                    }
                    System.out.println("Player.testKickers().strange place1");
                    for (int i = 0; i < kickers.length; ++i) {
                        System.out.println("kicker[" + i + "]= " + kickers[i]);
                    }
                    break;
                case 6:
                case 7:
                case 8:
                case 10:
                case 11:
                    kickers = new int[0];
                    return;
                default:
                    int kickerIndex = 0;
                    kickers = new int[(5 - rankCounts[bestRank])];
                    for (int i = (rankCounts.length - 1); i >= 0; --i) {
                        if (i != bestRank) {
                            if (rankCounts[i] > 0) {
                                kickers[kickerIndex++] = i;
                                if (kickerIndex == kickers.length) {
                                    return;
                                }
                            }
                        }
                    }
                    System.out.println("Player.testKickers().strange place2");
                    for (int i = 0; i < kickers.length; ++i) {
                        System.out.println("kicker[" + i + "]= " + kickers[i]);
                    }
                    break;
            }
        }
        /**
         * Same scan as checkStraight, but over rankCounts for all suits, so it finds a straight of
         * any suits. It writes the same topRank field.
         */
        public void checkStraightCounts() {
            int straightCount = 0;
            for (int i = (rankCounts.length - 1); i >= 0; --i) {
                if (rankCounts[i] > 0) {
                    ++straightCount;
                    if (straightCount == 5) {
                        topRank = ((i + 5) - 1);
                        isStraightFromCounts = true;
                        return;
                    }
                } else {
                    straightCount = 0;
                }
            }
            // стрит от туза до пятёрки
            if (straightCount == 4) {
                if (rankCounts[12] > 0) {
                    topRank = 3;
                    isStraightFromCounts = true;
                    return;
                }
            }
            isStraightFromCounts = false;
        }
        /**
         * Inserts a copy at the front, so the vector ends up in reverse order of addition. The
         * flush text in formResultHands depends on this: lastElement is the first card added.
         * Duplicates are filtered only as far as IntPair.equals recognises them.
         */
        public void addResultCard(IntPair card) {
            if (!(resultCards.contains(card))) {
                int index = 0;
                resultCards.insertElementAt(IntPair.create(card.x, card.y) , index);
            }
        }
        /**
         * Stores positions in communityCards, not cards; a duplicate position is skipped by
         * Integer equality.
         */
        public void addResultIndex(int index) {
            if (!(resultIndices.contains(new Integer(index)))) {
                resultIndices.addElement(new Integer(index));
            }
        }
        /**
         * Stores positions in this player's cards vector; a duplicate position is skipped.
         */
        public void addCardIndex(int index) {
            if (!(cardIndices.contains(new Integer(index)))) {
                cardIndices.addElement(new Integer(index));
            }
        }
        /**
         * Appends a copy of a kicker card to extraCards unless an equal card is already there.
         */
        public void addCard(IntPair card) {
            if (!(extraCards.contains(card))) {
                extraCards.addElement(IntPair.create(card.x, card.y));
            }
        }
    }

    // запись списка ожидания
    public class Seat {
        /**
         * restoreWaitingList fills these fields one by one. List types 1 to 3 and 5 fill seats and
         * fee, while type 4 fills locked instead and puts a formatted stake into title.
         */
        public String title;
        public String details;
        public int count;
        public int seats;
        public int mode;
        public int fee;
        public int id;
        public boolean active;
        public boolean locked;
        public int queueIndex = -1;
    }

    // конструктор
    public BackEnd(GameClient client) {
        // Allocates the shared static state, so creating a second BackEnd replaces the arrays that
        // other classes read. Player is an inner class, so the seats are built here from this
        // instance. PokerBot gets this object; difficulty and tableSize come from SettingsStore.
        this.client = client;
        monitor = new Object();
        players = new Player[6];
        deck = new Vector();
        communityCards = new Vector();
        waitingList = new Seat[10];

        for (int i = 0; i < 6; i++) {
            players[i] = new Player(i);
        }
        for (int i = 0; i < bigWords.length; i++) {
            bigWords[i] = Localizer.getString("wordsbig" + i);
        }

        bot = new PokerBot(this);
        difficulty = SettingsStore.getDifficulty();
        tableSize = SettingsStore.getSpeed();
        if (tableSize < 2 || tableSize > 6) {
            tableSize = 6;
        }
    }

    // нахождение игрока по имени
    public static int indexOfPlayer(String userName) {
        // Returns the first seat whose name equals userName, or -1. A null userName matches no
        // seat, because String.equals(null) is false.
        int index = -1;
        for (int i = 0; i < players.length; i++) {
            if (players[i].name.equals(userName)) {
                index = i;
                break;
            }
        }
        return index;
    }
    //получение имени игрока по его индексу
    public String getPlayerName(int index) {
        // Any index outside 0..5, including -1, gives an empty name.
        if (index < 0 || index >= players.length) {
            return "";
        }
        return players[index].name;
    }
    //конец игры
    public void finishGame() {
        // Wakes every thread waiting on monitor and sets roundFinished. It then polls animating
        // every 100 ms, waiting on this object, until the animation clears it. After
        // GameClient.endGame, mode 0 adds the human's net chips for the hand to the high score.
        // Every seat then loses its name, cards and stack, while playMode stays as it was.
        System.out.println("BackEnd.finishGame()");
		BackEnd.notifyMonitor();//Все ожидающие потоки возобновляют свое выполнение
		roundFinished = true;//закончена игра
		try {
			while (BackEnd.animating) {//ждём конца анимации
				synchronized (this) {
                    wait(100);
                }
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
        GameClient.endGame();
        switch (GameClient.gameMode) {
            case 0:
                // humanIndex must point at a valid seat here, or the high-score lookup fails.
                SettingsStore.addToHighScore(players[humanIndex].stack - roundStartChips, difficulty);
                break;
        }
        BackEnd.gamePhase = -1;
		for (int i = 0; i < players.length; ++i) {//удаление всех игроков
			players[i].name = "";
			players[i].cards.removeAllElements();
			players[i].stack = 0;
		}
		BackEnd.tableId = -1;
	}
    //сброс комбинаций
    public static void resetHands() {
        // Replaces the deck and every per-seat vector with new objects instead of clearing them,
        // so any reference to the old vectors no longer follows the table. In the shown code this
        // is the only place that creates resultCards, extraCards, resultIndices and cardIndices.
        deck = new Vector();
        for (int i = 0; i < players.length; ++i) {
            players[i].cards = new Vector();
            players[i].resultCards = new Vector();
            players[i].extraCards = new Vector();
            players[i].resultIndices = new Vector();
            players[i].cardIndices = new Vector();
        }
        Renderer.setShowStatus(true);
	}
    //установка индексов игроков
	public void setupPlayers(int index) {
        // In mode 2, every seat gets role 2 and is passed to client.sendMode with mode 2, and then
        // the seat given by index becomes the human's. In mode 0, occupied seats (playMode other
        // than 3) become bots with random localized names, and seat 0 is always the human.
        switch (GameClient.gameMode) {
            case 2:
                for (int i = 0; i < players.length; ++i) {
                    players[i].seatRole = 2;
                    client.sendMode(players[i].name, (byte) 2);
                }
                humanIndex = index;
                players[humanIndex].seatRole = 0;
                players[humanIndex].name = GameClient.userName;
                GameClient.seatChanged = true;
                break;
            case 0:
                // Rejection sampling: a number is drawn again while it equals any earlier one, so
                // the six name numbers are all different.
                int[] numbers = new int[players.length];
                for (int i = 0; i < numbers.length; ++i) {
                    boolean search = true;
                    while (search) {
                        numbers[i] = MiscUtils.randomInt(17);
                        search = false;
                        for (int j = 0; j < i; ++j) {
                            if (numbers[j] == numbers[i]) {
                                search = true;
                            }
                        }
                    }
                }
                for (int i = 0; i < players.length; ++i) {
                    if (players[i].playMode != 3) {
                        players[i].seatRole = 1;
                        players[i].name = Localizer.getString("name" + numbers[i]);
                    }
                }
                // Seat 0 is the human even if it was empty, and its bot name from the loop above
                // is overwritten.
                humanIndex = 0;
                players[humanIndex].seatRole = 0;
                players[humanIndex].name = GameClient.playerName;
                break;
        }
	}

	// получение восстановленного списка ожидания
    public void restoreWaitingList(byte[] data) {
        // Parses a list reply: a skipped leading byte, a type byte and a count. Types 1, 2, 3 and
        // 5 carry records of an id, two strings, four ints and a flag. Type 4 first reads a side
        // selection, then records of an id, a long stake, a string, an int, a flag, an int and a
        // flag. Every branch that reads records replaces waitingList with a new array of count
        // entries first. A read error is logged and leaves the entries filled so far.
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            int type = dis.readByte();
            int count = dis.readInt();
            // A count larger than the bytes left cannot describe real records. Rejecting it here
            // stops a corrupt count from allocating a huge array; the EOFException is caught and
            // logged below.
            if (count > bais.available()) {
                throw new EOFException("waiting list count " + count);
            }

            String[] waitParams;
            boolean isHuman;
            switch (type) {
                case 1:
                case 2:
                case 3:
                    switch (count) {
                        // A count of 0 or -1 gives an empty list. If Renderer.screenState is 25,
                        // the screen gets action 24 and a dialog made from the found and nothing
                        // strings is shown.
                        case -1:
                        case 0:
                            BackEnd.waitingList = null;
                            BackEnd.waitingList = new Seat[0];
                            waitParams = new String[0];
                            if (Renderer.screenState == 25) {
                                Renderer.pendingIndex = -1;
                                client.screen.handleAction(24);
                                Renderer.showDialog(Localizer.getString("found"),
                                        Localizer.getString("nothing"), 14);
                            }

                            break;
                        default:

                            BackEnd.waitingList = null;
                            BackEnd.waitingList = new Seat[count];
                            waitParams = new String[count];
                            for (int i = 0; i < count; i++) {
                                BackEnd.waitingList[i] = new Seat();
                                int tableIndex = dis.readInt();
                                BackEnd.waitingList[i].id = tableIndex;
                                String info1 = MiscUtils.readString(dis);
                                BackEnd.waitingList[i].title = info1;
                                String info2 = MiscUtils.readString(dis);
                                BackEnd.waitingList[i].details = info2;
                                int info3 = dis.readInt();
                                BackEnd.waitingList[i].count = info3;
                                int tablePlayers = dis.readInt();
                                BackEnd.waitingList[i].seats = tablePlayers;
                                int tableMode = dis.readInt();
                                BackEnd.waitingList[i].mode = tableMode;
                                int tableEntryFee = dis.readInt();
                                BackEnd.waitingList[i].fee = tableEntryFee;
                                BackEnd.waitingList[i].queueIndex = tableEntryFee;
                                isHuman = dis.readBoolean();
                                BackEnd.waitingList[i].active = isHuman;
                            }
                            if (Renderer.screenState == 25) {
                                Renderer.pendingIndex = -1;
                                client.screen.handleAction(24);
                            }
                            break;
                    }
                    break;
                case 4:
                    // Both branches read the same int. When goldBalance is 0 or less, a value of 0
                    // becomes 1 and 1 becomes 0; other values pass through unchanged.
                    if (BackEnd.goldBalance > 0) {
                        Renderer.sideSelection = dis.readInt();
                    } else {
                        Renderer.sideSelection = dis.readInt();
                        switch (Renderer.sideSelection) {
                            case 0:
                                Renderer.sideSelection = 1;
                                break;
                            case 1:
                                Renderer.sideSelection = 0;
                                break;
                        }
                    }
                    BackEnd.waitingList = null;
                    BackEnd.waitingList = new Seat[count];
                    waitParams = new String[count];
                    for (int i = 0; i < count; i++) {
                        BackEnd.waitingList[i] = new Seat();
                        int tableIndex = dis.readInt();
                        BackEnd.waitingList[i].id = tableIndex;
                        // The long is shown as itself and its double, so 50 becomes "50/100" in
                        // the title.
                        long battleFlag = dis.readLong();
                        String info2 = battleFlag + "/" + battleFlag * 2;
                        BackEnd.waitingList[i].title = info2;
                        String info3 = MiscUtils.readString(dis);
                        waitParams[i] = info3;
                        BackEnd.waitingList[i].details = waitParams[i];
                        int tablePlayers = dis.readInt();
                        BackEnd.waitingList[i].count = tablePlayers;
                        isHuman = dis.readBoolean();
                        BackEnd.waitingList[i].active = isHuman;
                        int timeout = dis.readInt();
                        BackEnd.waitingList[i].mode = timeout;
                        isHuman = dis.readBoolean();
                        BackEnd.waitingList[i].locked = isHuman;
                    }
                    if (Renderer.screenState == 25) {
                        Renderer.pendingIndex = -1;
                        client.screen.handleAction(123);
                    }

                    break;
                case 5:
                    BackEnd.waitingList = null;
                    BackEnd.waitingList = new Seat[count];
                    waitParams = new String[count];
                    for (int i = 0; i < count; i++) {
                        BackEnd.waitingList[i] = new Seat();
                        int tableIndex = dis.readInt();
                        BackEnd.waitingList[i].id = tableIndex;
                        String info1 = MiscUtils.readString(dis);
                        BackEnd.waitingList[i].title = info1;
                        String info2 = MiscUtils.readString(dis);
                        BackEnd.waitingList[i].details = info2;
                        int info3 = dis.readInt();
                        BackEnd.waitingList[i].count = info3;
                        int tablePlayers = dis.readInt();
                        BackEnd.waitingList[i].seats = tablePlayers;
                        int tableMode = dis.readInt();
                        BackEnd.waitingList[i].mode = tableMode;
                        int tableEntryFee = dis.readInt();
                        BackEnd.waitingList[i].fee = tableEntryFee;
                        BackEnd.waitingList[i].queueIndex = tableEntryFee;
                        isHuman = dis.readBoolean();
                        BackEnd.waitingList[i].active = isHuman;
                    }
                    if (Renderer.screenState == 25) {
                        Renderer.pendingIndex = -1;
                        client.screen.handleAction(24);
                    }
                    break;
                default:
                    System.out.println("!!! BackEnd.restoreBackEndList().Type= " + type);
                    break;
            }
            dis.close();
            bais.close();
        } catch (Exception e) {
            MessageBox.appendLog("Error obtaining waiting info: " + e.toString());
            e.printStackTrace();
        }
	}
	//получение данных о восстановленном игровом столе
	public void restoreTableState(byte[] data) {
		// Reads a full table snapshot in fixed order: a skipped byte, table id, current seat and
		// the board. Then, per seat, bet, stack, gain, hole cards, revealed flag, last action,
		// playMode and name. Then phase, dealer, six pot shares, both blinds, current bet,
		// sequence number, a flag, the open flag, actions left and the move-sent flag. No field is
		// tagged, so the order must match the sender exactly. An exception is only printed, and
		// fields already read keep their new values.
		ByteArrayInputStream bais = new ByteArrayInputStream(data);
		DataInputStream dis = new DataInputStream(bais);
		try {
			dis.readByte();
			BackEnd.tableId = dis.readInt();
            currentIndex = dis.readInt();
            int num = dis.readInt();
            BackEnd.communityCards.removeAllElements();
            for (int i = 0; i < num; ++i) {
                int x = dis.readInt();
                int y = dis.readInt();
                BackEnd.communityCards.addElement(IntPair.create(x, y));
            }
            num = dis.readInt();
            // Only the first num seats are overwritten; seats beyond num keep their previous
            // values.
            for (int i = 0; i < num; ++i) {
                players[i].bet = dis.readLong();
                players[i].stack = dis.readLong();
                players[i].gain = dis.readLong();
                int num1 = dis.readInt();
                players[i].cards.removeAllElements();
                for (int j = 0; j < num1; ++j) {
                    int x = dis.readInt();
                    int y = dis.readInt();
                    players[i].cards.addElement(IntPair.create(x, y));
                }
                players[i].revealed = dis.readBoolean();
                players[i].lastWord = dis.readInt();
                players[i].playMode = dis.readInt();
                players[i].name = MiscUtils.readString(dis);
                // The human seat is found by matching names with GameClient.userName. If no name
                // matches, humanIndex keeps its old value.
                if (players[i].name.equals(GameClient.userName)) {
                    humanIndex = i;
                }
                players[i].handText = "";
            }
            int phase = dis.readInt();
            switch (phase) {
                case 1:
                case 2:
                    // The round-start text and the highlight reset appear only when the snapshot
                    // enters phase 1 or 2 from another phase, not on every snapshot during those
                    // phases.
                    if (BackEnd.gamePhase != 1
                            && BackEnd.gamePhase != 2) {
                        Renderer.showText(Localizer.getString("start_r"));
                        toggleHighlight(-1);

                    }
                    break;
            }
            BackEnd.gamePhase = phase;
            dealerIndex = dis.readInt();
            for (int i = 0; i < potShares.length; i++) {
                potShares[i] = dis.readLong();
            }
			smallBlind = dis.readLong();
            bigBlind = dis.readLong();
			currentBet = dis.readLong();
            sequenceNumber = dis.readLong();
            boolean roundOver = dis.readBoolean();
            // When this flag is set, the stored seat is made current again through
            // setCurrentPlayer, which refreshes the action buttons, and the turn clock restarts.
            if (roundOver) {
                setCurrentPlayer(currentIndex);
                lastActionTime = System.currentTimeMillis();
            }
			tableOpen = dis.readBoolean();
            actionsLeft = dis.readInt();
            GameClient.moveSent = dis.readBoolean();
            // Once a human seat is known, the client stops waiting. If that seat has playMode 5,
            // humanWaiting is set.
            if (humanIndex != -1) {
                GameClient.waiting = false;
                if (players[humanIndex].playMode == 5) {
                    BackEnd.humanWaiting = true;
                }
            }
			dis.close();
			bais.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//установка режима игрока
	public void setPlayerMode(int index, byte mode) {
		// Out-of-range seats are ignored without any error.
		if (index < 0 || index >= players.length) {
			return;
		}
		players[index].actionByte = mode;
	}
    //начало новой раздачи
    public void dealNewHand() {
        // Builds the 52 cards as suits 0 to 3 times values 2 to 14. Each card is moved from a
        // random position in tempVector onto deck. Every seat's evaluation state is then cleared
        // and a new randomDelay is drawn. resetPlayerStates makes seats with chips active (1) and
        // seats without chips 0. The dealer moves to the next active seat, and the seat after it
        // acts first, or the dealer itself when tableSize is 2. An exception is printed and leaves
        // the hand half set up.
        try {
            BackEnd.clearPots();
            BackEnd.deck.removeAllElements();
            BackEnd.communityCards.removeAllElements();
            Vector tempVector = new Vector();
            for (int i = 0; i < 4; ++i) {
                for (int j = 2; j <= 14; ++j) {
                    tempVector.addElement(IntPair.create(i, j));
                }
            }
            for (int i = 0; i < 52; ++i) {
                // Each drawn card is removed from tempVector, so every card appears in deck
                // exactly once.
                int j = MiscUtils.randomInt(tempVector.size() - 1);
                deck.addElement(tempVector.elementAt(j));
                tempVector.removeElementAt(j);
            }
            for (int i = 0; i < players.length; ++i) {
                BackEnd.players[i].bet = 0;
                BackEnd.players[i].flush = false;
                BackEnd.players[i].isStraightFromCounts = false;
                BackEnd.players[i].isStraight = false;
                for (int j = 0; j < BackEnd.players[i].rankPresent.length; ++j) {
                    BackEnd.players[i].rankPresent[j] = false;
                }
                BackEnd.players[i].flushSuit = -1;
                BackEnd.players[i].cards.removeAllElements();
                BackEnd.players[i].extraCards.removeAllElements();
                BackEnd.players[i].resultCards.removeAllElements();
                BackEnd.players[i].resultIndices.removeAllElements();
                BackEnd.players[i].cardIndices.removeAllElements();
                BackEnd.players[i].lastWord = -1;
                BackEnd.players[i].bestRank = -1;
                for (int j = 0; j < BackEnd.players[i].rankCounts.length; ++j) {
                    BackEnd.players[i].rankCounts[j] = 0;
                }
                BackEnd.players[i].secondRank = -1;
                BackEnd.players[i].topRank = -1;
                BackEnd.players[i].handRank = -1;
                for (int j = 0; j < BackEnd.players[i].suitCounts.length; ++j) {
                    BackEnd.players[i].suitCounts[j] = 0;
                }
                BackEnd.players[i].revealed = false;
                BackEnd.players[i].randomDelay = MiscUtils.randomInt(99) + 1;
                BackEnd.players[i].timedOut = false;
                BackEnd.players[i].actionMark = 0;
                BackEnd.players[i].allIn = false;
                BackEnd.players[i].handText = "";
            }
            // humanIndex must already be set. The human's stack here is the baseline for the
            // high-score difference.
            roundStartChips = players[humanIndex].stack;
            raiserIndex = -1;
            resetPlayerStates();
            currentBet = smallBlind;
            // On the client's first hand, stackTestDeck puts fixed cards on top of the deck, sets
            // every stack to 20 and sets the dealer to 4. This runs after roundStartChips and
            // playMode were already taken from the old stacks.
            if (GameClient.firstHand) {
                stackTestDeck();
                GameClient.firstHand = false;
            }
            gamePhase = 1;
            Renderer.showText(Localizer.getString("start_r"));
            // Moves the dealer from the seat stackTestDeck or the previous hand left to the next
            // active seat.
            dealerIndex = nextActivePlayer(dealerIndex);
            players[dealerIndex].actionMark = 1;
            switch (tableSize) {
                case 2:
                    setCurrentPlayer(dealerIndex);
                    break;
                default:
                    setCurrentPlayer(nextActivePlayer(dealerIndex));
                    break;
            }
            toggleHighlight(-1);
            Renderer.setShowStatus(true);
            Renderer.setRepaintNeeded(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	//начало новой игры
	public void onNewGame(byte[] data) {
		// Acts only in mode 0: it recreates the vectors, gives every seat 1000 chips, activates
		// occupied seats and deals. The data argument is not read.
		switch (GameClient.gameMode) {
			case 0:
				resetHands();
				for (int i = 0; i < players.length; ++i) {
					players[i].bet = 0;
					players[i].stack = 1000;
					if (players[i].playMode != 3) {
						players[i].playMode = 1;
					}
					players[i].lastWord = -1;
				}
				roundFinished = false;
				highlightedIndex = -1;
                dealNewHand();
                break;
		}
	}
	//следующий игрок
    private int nextActivePlayer(int index) {
        // Only playMode 1 qualifies, because every other code used in this class is excluded. From
        // seat 5 the search starts at seat 0. If no other seat qualifies, the loop stops when it
        // wraps back and returns index itself, which is never tested.
        if (index == -1) {
            index = MiscUtils.randomInt(players.length - 1);
        }
        int nextIndex = (index + 1) % players.length;
        do {
            if (players[nextIndex].playMode != 0
					&& players[nextIndex].playMode != 2
					&& players[nextIndex].playMode != 3
					&& players[nextIndex].playMode != 5
					&& players[nextIndex].playMode != 4) {
                return nextIndex;
            } else {
                nextIndex = (nextIndex + 1) % players.length;
            }
        } while (nextIndex != index);
		return nextIndex;
	}
	//получение следующего игрока с картами
    public int nextPlayerWithCards(int index) {
        // Returns the next seat after index that holds any cards, whatever its playMode. If no
        // other seat has cards, it returns index after one full lap.
        System.out.println("BackEnd.getNextPlayerWithCards()." + index);
        int nextIndex = (index + 1) % players.length;
        while (players[nextIndex].cards.size() == 0) {
            nextIndex = (nextIndex + 1) % players.length;
            if (nextIndex == index) {
                return nextIndex;
            }
        }
		return nextIndex;
    }
    //следующий активный игрок с картами для раунда
    public int nextPlayerInHand(int index) {
        // A seat must have playMode 1 and hold cards, so all-in seats (2) are skipped. With no
        // such seat, it returns index itself.
        int nextIndex = (index + 1) % players.length;
        do {
            if (players[nextIndex].playMode == 1
                    && players[nextIndex].cards.size() != 0) {
                return nextIndex;
            } else {
                nextIndex = (nextIndex + 1) % players.length;
            }
        } while (nextIndex != index);
		return nextIndex;
	}
	//поставить ставку
    private long placeBet(long amount, int index) {
        // Moves amount from the stack into bet and returns how much was actually placed. If amount
        // is at least the stack, only the stack goes in, lastWord becomes 8 and playMode becomes
        // 2; allIn is set only if amount equalled the stack. With a stack of 30, an amount of 50
        // places 30, returns 30 and leaves allIn false. With a stack of 50, an amount of 50 places
        // 50 and sets allIn.
        long tag = amount;
        if (players[index].stack <= amount) {

            tag = players[index].stack;

            if (amount == tag) {
                players[index].allIn = true;
            }

            players[index].bet += tag;
            players[index].stack = 0;

            players[index].lastWord = 8;
            players[index].playMode = 2;
        }
        else {
            players[index].stack -= amount;
            players[index].bet += amount;
        }
        Renderer.setSlotVisible(index, true);
        Renderer.setRepaintNeeded(true);
        return tag;
    }
	//поставить малый блайнд
    public void postSmallBlind(long amount) {
        // Acts for currentIndex. The stack after placeBet decides whether the text shows the
        // all-in amount. The phase always becomes 2, but the turn moves on here only in mode 0; in
        // mode 2 applyMove sets the next seat from the server's value.
        players[currentIndex].lastWord = 0;
        long amountReal = placeBet(amount, currentIndex);
        if (players[currentIndex].stack <= 0) {
            Renderer.showText(players[currentIndex].name + " " + Localizer.getString("all_in") + " " + amountReal);
        } else {
            Renderer.showText(players[currentIndex].name + " " + Localizer.getString("words0"));
        }
		gamePhase = 2;
		switch (GameClient.gameMode) {
			case 0:
                setCurrentPlayer(nextActivePlayer(currentIndex));
                break;
		}
    }
	//запрос на ход для малого блайнда
	public void requestSmallBlind() {
		// The small-blind request sends half of smallBlind, 10 when smallBlind is 20, and
		// requestBigBlind sends smallBlind itself, twice as much. The first blind sent in a fresh
		// round sets ownFirstMove, which mutes the turn sound in the blind phases.
		byte[] message = buildMove(0, smallBlind >> 1);
		if (message != null) {
			GameClient.moveSent = true;
			if (freshRound) {
				ownFirstMove = true;
				freshRound = false;
			}
			((ServerConnection)client.connection).send(message);
		}

	}
	//запрос на ход для большого блайнда
    public void requestBigBlind() {
        byte[] message = buildMove(1, smallBlind);
		if (message != null) {
			GameClient.moveSent = true;
			if (freshRound) {
				ownFirstMove = true;
				freshRound = false;
			}
			((ServerConnection)client.connection).send(message);
		}
	}
	//запрос на колл
    public void requestCall() {
        // The amount is what the current seat still needs to match highestBet: with the highest
        // bet at 80 and its own at 20, it sends 60. It reads currentIndex, not humanIndex.
        byte[] message = buildMove(2, highestBet() - players[currentIndex].bet);
		if (message != null) {
			GameClient.moveSent = true;
			((ServerConnection)client.connection).send(message);
		}
	}
	//запрос на чек
    public void requestCheck() {
        byte[] message = buildMove(4, 0);
		if (message != null) {
			GameClient.moveSent = true;
			((ServerConnection)client.connection).send(message);
		}
	}
	//запрос на показ карт
    public void requestShowHand() {
        // Only mode 2 sends a show move; other modes pass action 32 to the screen.
        switch (GameClient.gameMode) {
			case 2:
                byte[] message = buildMove(7, 0);
				if (message != null) {
					GameClient.moveSent = true;
					((ServerConnection)client.connection).send(message);
				}
				break;
			default:
                client.screen.handleAction(32);
			break;
		}
	}
	//показ карт
    public void showHand() {
        // playMode 5 removes this seat from highestBet, from isRoundOver's matching test and from
        // nextActivePlayer.
        players[currentIndex].lastWord = 7;
        players[currentIndex].playMode = 5;
	}
	//запрос на выход
    public void requestSitOut() {
        byte[] message = buildMove(10, 0);
		if (message != null) {
			GameClient.moveSent = true;
			((ServerConnection)client.connection).send(message);
		}
	}
	//запрос на фолд
    public void requestFold() {
        byte[] message = buildMove(5, 0);
		if (message != null) {
			GameClient.moveSent = true;
			((ServerConnection)client.connection).send(message);
		}
	}
	//запрос на ол-ин
    public void requestAllIn() {
        byte[] message = buildMove(6, currentBet);
		if (message != null) {
			GameClient.moveSent = true;
			((ServerConnection)client.connection).send(message);
		}
	}
	//запрос на рейз
    public void requestRaise() {
        // The raise size comes from maxCallableFor for the human seat, which is already capped by
        // its stack.
        byte[] message = buildMove(3, maxCallableFor(humanIndex));
		if (message != null) {
			GameClient.moveSent = true;
			((ServerConnection)client.connection).send(message);
		}

	}
	//создание исходящего сообщения
    private byte[] buildMove(int type, long betSize) {
        // Message layout: the K_MOVE byte, the table id as an int, the action code as an int and
        // the amount as a long, all big-endian as DataOutputStream writes them. The action codes
        // match applyMove's switch. An I/O error returns null, and every shown caller checks for
        // null before sending.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(ServerConnection.K_MOVE);
            dos.writeInt(tableId);
            dos.writeInt(type);
            dos.writeLong(betSize);

            dos.close();
            baos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return null;
	}
	//поставить большой блайнд
    public void postBigBlind(long amount) {
        // Resets every actionMark except the dealer's 1, then marks this seat with 3. The phase-5
        // branches of fold, check, call, raise and all-in test for that mark. In phase 24 the seat
        // is made active again instead. allInThisRound starts false and is set only if the blind
        // used up the stack.
        players[currentIndex].lastWord = 1;
        for (int i = 0; i < players.length; ++i) {
            players[i].actionMark = (players[i].actionMark != 1 ? 0 : players[i].actionMark);
        }
        if (gamePhase == 24) {
            players[currentIndex].playMode = 1;
        } else {
            players[currentIndex].actionMark = 3;
        }

        BackEnd.allInThisRound = false;
        long amountReal = placeBet(amount, currentIndex);

        if (players[currentIndex].stack <= 0) {
            BackEnd.allInThisRound = true;
            Renderer.showText(players[currentIndex].name + " " + Localizer.getString("all_in") + " " + amountReal);
        } else {
            Renderer.showText(players[currentIndex].name + " " + Localizer.getString("words1"));
        }
        switch (GameClient.gameMode) {
            case 0:
                gamePhase = 3;
                setCurrentPlayer(nextActivePlayer(currentIndex));
                break;
        }
	}
	//фолд игрока
    public void foldPlayer() {
        // Drops the cards and sets playMode 0 before collectBets, so the bet moves into potShares,
        // and any part above what another seat has put in returns to the stack. When only one seat
        // with playMode 1 or 2 remains, GameClient.delayAction is called with 1500 and 15. The
        // turn moves to nextPlayerInHand unless isRoundOver is already true.
        players[currentIndex].cards.removeAllElements();
        players[currentIndex].handRank = 1;
        players[currentIndex].lastWord = 5;
        players[currentIndex].playMode = 0;
        switch(gamePhase) {
            case 5:
                if (players[currentIndex].actionMark == 3) {
                    BackEnd.allInThisRound = true;
                }
                break;
        }
        collectBets(currentIndex);
        Renderer.showText(players[currentIndex].name + " " + Localizer.getString("words5") + Localizer.getString("s"));
        Renderer.setSlotVisible(currentIndex, true);
        if (countLivePlayers() == 1) {
        	System.out.println("!!!!!!!!VICTORY!!!!!!!!");
        	GameClient.delayAction(1500, 15);
        }
        if (isRoundOver()) {
            setCurrentPlayer(-1);
        } else {
            setCurrentPlayer(nextPlayerInHand(currentIndex));
        }
        Renderer.setRepaintNeeded(true);
	}
    /**
     * Counts seats that can still win chips: active (1) and all-in (2). Folded, empty and shown
     * seats are not counted.
     */
    public int countLivePlayers() {
		int ret = 0;
		for (int i = 0; i < players.length; ++i) {
			if (players[i].playMode == 2 || players[i].playMode == 1) {
				++ret;
			}
		}
		return ret;
	}
	//чек игрока
    public void checkPlayer() {
        // A check moves no chips. When nobody has bet, isRoundOver closes the street only after
        // every active seat's last word is 4.
        players[currentIndex].lastWord = 4;
        switch(gamePhase) {
            case 5:
                if (players[currentIndex].actionMark == 3) {
                    BackEnd.allInThisRound = true;
                }
                break;
        }

        Renderer.showText(players[currentIndex].name + " " + Localizer.getString("words4") + Localizer.getString("s"));
        Renderer.setSlotVisible(currentIndex, true);
        Renderer.setRepaintNeeded(true);
		if (isRoundOver()) {
			setCurrentPlayer(-1);
		} else {
            setCurrentPlayer(nextPlayerInHand(currentIndex));
		}
	}
    /**
     * amount is added to the seat's current bet. highestBet is read before placeBet, so the text
     * shows the new bet minus the old highest: old highest 40, own bet 40 and amount 80 show 80.
     * In phase 2 the seat gets actionMark 3 and allInThisRound is set. Phases 1 and 2 move forward
     * one phase; later phases pass the turn to nextPlayerInHand without testing isRoundOver.
     */
    public void raisePlayer(long amount) {
        players[currentIndex].lastWord = 3;
        switch(gamePhase) {
            case 2:
                players[currentIndex].actionMark = 3;
                BackEnd.allInThisRound = true;
                break;
            case 5:
                if (players[currentIndex].actionMark == 3) {
                    BackEnd.allInThisRound = true;
                }
                break;
        }
        long bet = highestBet();
        long amountReal = placeBet(amount, currentIndex);
        switch (players[currentIndex].lastWord) {
            case 3:
                Renderer.showText(players[currentIndex].name + " " + Localizer.getString("words3") + Localizer.getString("s") + " " + (players[currentIndex].bet - bet));
                break;
            case 8:
                Renderer.showText(players[currentIndex].name + " " + Localizer.getString("all_in") + " " + amountReal);
                break;
        }

        // raiserIndex changes only when the bet really went above the old highest; a short all-in
        // that does not reach it leaves the previous raiser.
        if (players[currentIndex].bet > bet)
            raiserIndex = currentIndex;

        --actionsLeft;
        switch (gamePhase) {
            case 1:
                gamePhase = 2;
                setCurrentPlayer(nextActivePlayer(currentIndex));
                break;
            case 2:
                gamePhase = 3;
                setCurrentPlayer(nextActivePlayer(currentIndex));
                break;
            default:
                setCurrentPlayer(nextPlayerInHand(currentIndex));
                break;
        }
	}
    /**
     * Places amount as given; callers pass the difference to the highest bet. If the stack runs
     * out, placeBet changes the word to 8, which selects the all-in text. Unlike raisePlayer, this
     * tests isRoundOver before changing the phase or the turn, and clears the current seat when
     * the street is over.
     */
    public void callPlayer(long amount) {
        players[currentIndex].lastWord = 2;
        switch(gamePhase) {
            case 2:
                players[currentIndex].actionMark = 3;
                BackEnd.allInThisRound = true;
                break;
            case 5:
                if (players[currentIndex].actionMark == 3) {
                    BackEnd.allInThisRound = true;
                }
                break;
        }
        long amountReal = placeBet(amount, currentIndex);
        switch (players[currentIndex].lastWord) {
            case 2:
                Renderer.showText(players[currentIndex].name + " " + Localizer.getString("words2") + Localizer.getString("s"));
                break;
            case 8:
                Renderer.showText(players[currentIndex].name + " " + Localizer.getString("all_in") + " " + amountReal);
                break;
            default:
                System.out.println("BackEnd.makeCall().wrong lastWord= " + (players[currentIndex].lastWord));
                break;
        }

        if (isRoundOver()) {
            setCurrentPlayer(-1);
        } else {
            switch (gamePhase) {
                case 1:
                    gamePhase = 2;
                    setCurrentPlayer(nextActivePlayer(currentIndex));
                    break;
                case 2:
                    gamePhase = 3;
                    setCurrentPlayer(nextActivePlayer(currentIndex));
                    break;
                default:
                    setCurrentPlayer(nextPlayerInHand(currentIndex));
                    break;
            }
        }
	}
    /**
     * Places amount as given. Like raisePlayer, it records this seat as raiser only when its bet
     * now exceeds the previous highest, and the text shows the amount actually placed. The turn
     * always moves to nextPlayerInHand, with no isRoundOver test.
     */
    public void allInPlayer(long amount) {
        players[currentIndex].lastWord = 6;
        switch(gamePhase) {
            case 5:
                if (players[currentIndex].actionMark == 3) {
                    BackEnd.allInThisRound = true;
                }
                break;
        }
        long bet = highestBet();
        long amountReal = placeBet(amount, currentIndex);
        switch (players[currentIndex].lastWord) {
            case 6:
                Renderer.showText(players[currentIndex].name + " " + Localizer.getString("words6") + Localizer.getString("s") + " " + amountReal);
                break;
            case 8:
                Renderer.showText(players[currentIndex].name + " " + Localizer.getString("all_in") + " " + amountReal);
                break;
        }
        if (players[currentIndex].bet > bet) {
            raiserIndex = currentIndex;
        }
        setCurrentPlayer(nextPlayerInHand(currentIndex));
    }
	//показ лучшей комбинации
    public synchronized void revealHand(int index) {
        // Shows the hand name once per hand; revealed blocks repeats and is cleared in
        // dealNewHand. handRank indexes client.screen.handNames directly, so it must be set, not
        // -1.
        if (!players[index].revealed) {
            Renderer.showText(players[index].name + ":" + " " + client.screen.handNames[players[index].handRank]);
            players[index].revealed = true;
            Renderer.setSlotVisible(index, true);
            Renderer.setRepaintNeeded(true);
        }

	}
	//мак игрока
    public void muckPlayer(int index) {
        // Works like a fold but sets handRank 0 and word 9, and neither collects the bet nor moves
        // the turn.
        System.out.println("BackEnd.makeMuck()." + index);
        Renderer.showText(players[index].name + " " + Localizer.getString("words9"));
        players[index].cards.removeAllElements();
        players[index].handRank = 0;
        players[index].lastWord = 9;
        players[index].playMode = 0;
        Renderer.setSlotVisible(index, true);
        Renderer.setRepaintNeeded(true);
	}
	//наибольшая ставка
    public static long highestBet() {
        // Returns the largest bet among seats whose playMode is not 0, 3, 4 or 5, that is, active
        // and all-in seats; 0 when there are none.
        long max = 0;
        for (int i = 0; i < players.length; ++i) {
            switch (players[i].playMode) {
                case 0:
                case 3:
                case 4:
                case 5:
                    continue;
            }
            if (players[i].bet > max) {
                max = players[i].bet;
            }
        }
        return max;
    }
    /**
     * Like highestBet, but it also counts seats with playMode 4 and 5, and counts a playMode 2
     * seat only if its allIn flag is set. maxCallableFor measures a raise from this level.
     */
    public static long highestCommitted() {
        long maxPot = 0;
        for (int i = 0; i < players.length; i++) {
            switch (players[i].playMode) {
                case 0:
                case 3:
                    continue;
                case 2:
                    if (players[i].bet > maxPot && players[i].allIn) {
                        maxPot = players[i].bet;
                    }
                    continue;
            }
            if (players[i].bet > maxPot) {
                maxPot = players[i].bet;
            }
        }
        return maxPot;
    }
	//сдать следующую карту
    public void dealNextCard() {
        // Deals one card per call, searching from the seat after the dealer. The first seat that
        // is not folded (0) or empty (3) and has fewer than two cards gets the top card,
        // delayAction(300, 3) is called, and the method returns. A seat with one card still
        // qualifies, so with dealer 2 successive calls give seats 3, 3, 4, 4, 5, 5 and so on. The
        // call that finds every seat full starts pre-flop betting.
        int nextIndex = (dealerIndex + 1) % players.length;
        int firstPlayer = nextIndex;
        do {
            if (players[nextIndex].cards.size() < 2 && players[nextIndex].playMode != 0
                    && players[nextIndex].playMode != 3) {
                players[nextIndex].cards.addElement(deck.firstElement());
                deck.removeElementAt(0);
                Renderer.setSlotVisible(nextIndex, true);
                Renderer.setRepaintNeeded(true);
                GameClient.delayAction(300, 3);
                return;
            }
            nextIndex = (nextIndex + 1) % players.length;
            if (nextIndex == firstPlayer) {
                startPreflop();
                break;
            }
        } while (true);
	}
    /**
     * Counts only seats with playMode 1, those still able to act.
     */
    private int countPlayingPlayers() {
		int res = 0;
		for (int i = 0; i < players.length; ++i) {
			switch (players[i].playMode) {
				case 1:
					++res;
					break;
			}
		}
		return res;
	}
	//Конец раунда
    public boolean isRoundOver() {
        // Decides whether the current betting street is closed. With no active seat it is closed.
        // With no bet anywhere, it is closed when one active seat is left or every active seat's
        // last word is a check. With a bet, every active seat must have matched the highest bet;
        // all-in, folded and shown seats are exempt. In phase 5, matching is not enough until
        // allInThisRound is set or a single active seat remains.
        int activeCount = countPlayingPlayers();
        if (activeCount == 0) {
            return true;
        }
        long bet = highestBet();
        if (bet == 0) {
            if (activeCount > 1) {
                for (int i = 0; i < players.length; ++i) {
                    switch (players[i].playMode) {
                        case 1:
                            // After break leaves this inner switch, control falls through to the
                            // outer default and continues, so a check skips to the next seat.
                            switch (players[i].lastWord) {
                                case 4:
                                    break;
                                default:
                                    return false;
                            }
                        default:
                            continue;
                    }
                }
                return true;
            } else {
                return true;            // if only one player left
            }
        } else {
            for (int i = 0; i < players.length; ++i) {
                switch (players[i].playMode) {
                    case 0:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        continue;
                }
                if (players[i].bet < bet && bet > 0) {
                    return false;
                }
            }
            // Example: pre-flop, everyone has called 40 and the seat marked 3 has not acted again,
            // so allInThisRound is still false and the street stays open.
            switch(gamePhase) {
                case 5:
                    if (!allInThisRound) {
                        if (activeCount == 1) {
                            return true;
                        }
                        return false;
                    }
                    break;
            }
            return true;
        }
	}
    /**
     * Works only for gameVariant -1: true when no seat holds unrevealed cards, and seats without
     * cards count as shown. Any other variant returns false.
     */
    public boolean allCardsShown() {
        switch (GameClient.gameVariant) {
            case -1:
                for (int i = 0; i < players.length; ++i) {
                    if (players[i].cards.size() > 0 && !(players[i].revealed)) {
                        return false;
                    }
                }
                return true;
        }
		return false;
    }
    public boolean anyCardsShown() {
        for (int i = 0; i < players.length; ++i) {
            if (players[i].cards.size() > 0 && (players[i].revealed)) {
                return true;
            }
        }
		return false;
    }
    /**
     * Tells whether seat index can still win something. With at most one seat that is neither
     * folded nor empty, it returns false; with no cards revealed yet, it returns true. Otherwise
     * the seat is out only if a revealed hand beats it and that seat's pot share is at least as
     * large. A larger share of its own would leave chips that only it and weaker seats put in.
     */
    public boolean isStillContender(int index) {
        int contendersCount = 0;
        for (int i = 0; i < players.length; ++i) {
            switch (players[i].playMode) {
            case 0:
            case 3:
                continue;
            default:
                ++contendersCount;
            }
        }
        if (contendersCount <= 1) {
            return false;
        } else if (!(anyCardsShown())) {
            return true;
        } else {
            for (int i = 0; i < players.length; ++i) {
                if (players[i].revealed && compareTwoPlayers(index, i) == i) {
                    if (potShares[index] <= potShares[i]) {
                        return false;
                    }
                }
            }
        }
        return true;
	}
    /**
     * Moves a seat's bet into potShares, but never more than the largest total (bet plus share) of
     * any other seat; the excess returns to the stack. Example: bet 100, share 0 and the best
     * other total 60 give a share of 60 and return 40. If the bet is smaller than that gap, all of
     * it goes in.
     */
    private void collectBets(int index) {
        long betDiff = maxOtherContribution(index) - potShares[index];
        if (betDiff <= players[index].bet) {
            potShares[index] += betDiff;
            players[index].bet -= betDiff;
            players[index].stack += players[index].bet;
            players[index].bet = 0;
        } else {
            potShares[index] += players[index].bet;
            players[index].bet = 0;
        }
        Renderer.setSlotVisible(index, true);
        Renderer.setShowStatus(true);
        Renderer.setRepaintNeeded(true);
    }
    /**
     * Largest bet plus pot share of any other seat, folded or not. It is 0 before any chips go in.
     */
    public long maxOtherContribution(int index) {
        long max = 0;
        for (int i = 0; i < players.length; i++) {
            if (index != i && players[i].bet + potShares[i] > max) {
                max = players[i].bet + potShares[i];
            }
        }
        return max;
	}
    public void collectAllBets() {
        for (int i = 0; i < players.length; ++i) {
            collectBets(i);
        }
	}
	//установить игрока на ход
    public void setCurrentPlayer(int index) {
        // The order matters. The turn sound is chosen for the incoming seat before currentIndex
        // changes, the outgoing seat's slot is redrawn, and only then does isRoundOver choose
        // between refreshing the actions for the phase and passing -1 to hide them. index may be
        // -1, meaning no seat acts.
        playSoundIfNeeded(index);
        if (currentIndex == BackEnd.humanIndex && GameClient.gameMode == 0) {
            lastActionTime = System.currentTimeMillis();
        }
        Renderer.setSlotVisible(currentIndex, true);
        currentIndex = index;
        if (!isRoundOver()) {
            lastActionTime = System.currentTimeMillis();
            switch (GameClient.gameMode) {
                case 2:
                    if (currentIndex != -1 && currentIndex == humanIndex) {
                        // In mode 2, when it is the human's turn and nothing is owed, a highlight
                        // on 0 is cleared.
                        if (highlightedIndex == 0 && !isBehindHighest()) {
                            highlightedIndex = -1;
                        }
                    }
                    client.screen.refreshActions(gamePhase);
                    break;
                default:
                    client.screen.refreshActions(gamePhase);
                    break;
            }
        } else {
            client.screen.refreshActions(-1);
        }
        Renderer.setSlotVisible(currentIndex, true);
        Renderer.setRepaintNeeded(true);
	}
	// проверка на уравненость ставки
    public boolean isBehindHighest() {
		// False when no seat is to act. Otherwise true when the current seat's bet is below
		// highestBet, so it has chips to call.
		if (currentIndex == -1) {
			return false;
		}
        boolean ret = false;
        if (highestBet() - players[currentIndex].bet > 0) {
            ret = true;
        }
		return ret;
	}
	//начало предфлопа
    public void startPreflop() {
        // Shows the human's hole cards, then opens pre-flop betting: phase 5, currentBet back to
        // smallBlind and three actions. In mode 0 the turn stays with currentIndex, the seat that
        // postBigBlind chose after the big blind; setCurrentPlayer is called again to refresh the
        // actions and the sound.
        System.out.println("!!!PRE_FLOP!!!");
        if (humanIndex >= 0 && humanIndex < players.length) {
            if (players[humanIndex].cards.size() > 0) {
                String line = Localizer.getString("your_cards") + ":";
                for (int i = 0; i < players[humanIndex].cards.size(); ++i) {
                    line += (" " + getCardLabel((IntPair) players[humanIndex].cards.elementAt(i)));
                }
                Renderer.showText(line);
            }
        }
        currentBet = smallBlind;
        BackEnd.actionsLeft = 3;
        gamePhase = 5;
        client.screen.refreshActions(gamePhase);
        switch (GameClient.gameMode) {
            case 0:
                setCurrentPlayer(currentIndex);
                break;
        }
        toggleHighlight(-1);
    }
    //добавить недостающие закрытые карты
    public void padHoleCards() {
        // Gives every seat still in the hand (not 0, 3, 4 or 5) two cards by adding a fixed
        // placeholder card where cards are missing. These seats then count as holding cards in
        // nextPlayerInHand and similar checks.
        for (int i = 0; i < players.length; ++i) {
            switch (players[i].playMode) {
                case 0:
                case 3:
                case 4:
                case 5:
                    continue;
            }

            while (players[i].cards.size() < 2) {
                players[i].cards.addElement(IntPair.create(0, 2));
            }
        }
    }
    /**
     * animating is true only for the length of the delayAction(1500, 21) call, so finishGame waits
     * only as long as that call blocks.
     */
    public void pauseBeforeFlop() {
        animating = true;
        Renderer.setShowStatus(true);
        Renderer.setRepaintNeeded(true);
        GameClient.delayAction(1500, 21);
        animating = false;
    }
	//раздача флопа
    public void dealFlop() {
		// Adds at most one card per call, with delayAction(300, 11) after it, and returns until
		// three cards are down. The call that brings the board to three prints the flop and starts
		// flop betting.
		if (communityCards.size() < 3) {
            communityCards.addElement(deck.firstElement());
            deck.removeElementAt(0);
            Renderer.setShowStatus(true);
            Renderer.setRepaintNeeded(true);

            GameClient.delayAction(300, 11);
		}
        if (communityCards.size() != 3) {
            return;
        }
        Renderer.showText("-");
        String line = Localizer.getString("flop") + ":" + " ";
        for (int i = 0; i < communityCards.size(); ++i) {
            line += getCardLabel((IntPair) communityCards.elementAt(i));
        }
        Renderer.showText(line);
        startFlopBetting();
	}
    /**
     * Resets every seat's last word and result between streets. Without this, checks from an
     * earlier street would still count in isRoundOver's no-bet test.
     */
    public void clearActions() {
        for (int i = 0; i < players.length; ++i) {
            players[i].lastWord = -1;
            players[i].lastResult = -1;
        }
    }
	//старт раунда для флопа
    public void startFlopBetting() {
        // The first seat after the dealer that is still in the hand acts first, and the step stays
        // at smallBlind on the flop.
        System.out.println("!!!PRE_TURN!!!");
        currentBet = smallBlind;
        actionsLeft = 3;
        gamePhase = 7;
        switch (GameClient.gameMode) {
            case 0:
                setCurrentPlayer(nextPlayerInHand(dealerIndex));
                break;
        }
        toggleHighlight(-1);
    }
	//старт раунда для терна
    public void startTurnBetting() {
        // Same as startFlopBetting, but the step becomes bigBlind and the phase 9.
        System.out.println("!!!PRE_RIVER!!!");
        currentBet = bigBlind;
        actionsLeft = 3;
        gamePhase = 9;
        switch (GameClient.gameMode) {
            case 0:
                setCurrentPlayer(nextPlayerInHand(dealerIndex));
                break;
        }
        toggleHighlight(-1);
    }
	//старт раунда для ривера
    public void startRiverBetting() {
        // Same as startTurnBetting, with phase 14.
        currentBet = bigBlind;
        actionsLeft = 3;
        gamePhase = 14;
        switch (GameClient.gameMode) {
            case 0:
                setCurrentPlayer(nextPlayerInHand(dealerIndex));
                break;
        }
        toggleHighlight(-1);
    }
    /**
     * Blocks the caller for up to time ms or until notifyMonitor. An interruption is printed, not
     * rethrown. Both methods need monitor, which the constructor creates.
     */
    public static void waitMonitor(int time) {
        synchronized (monitor) {
            try {
                monitor.wait(time);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
    public static void notifyMonitor() {
        synchronized (monitor) {
            try {
                monitor.notifyAll();
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }
    /**
     * Same pattern as pauseBeforeFlop, with action 22.
     */
    public void pauseBeforeTurn() {
        animating = true;
        Renderer.setShowStatus(true);
        Renderer.setRepaintNeeded(true);
        GameClient.delayAction(1500, 22);
        animating = false;
    }
	//раздача терна
    public void dealTurn() {
		// Unlike dealFlop, this loops and adds every missing card up to four in one call, with
		// delayAction(300, 12) after each. It then prints the board and starts turn betting.
		System.out.println("BackEnd.startTurn()");
        while (communityCards.size() < 4) {
            communityCards.addElement(deck.firstElement());
            deck.removeElementAt(0);
            Renderer.setShowStatus(true);
            Renderer.setRepaintNeeded(true);
            GameClient.delayAction(300, 12);
        }
        if (communityCards.size() != 4) {
            return;
        }
        Renderer.showText("-");
        String line = Localizer.getString("turn1") + ":" + " ";
        for (int i = 0; i < communityCards.size(); ++i) {
            line += getCardLabel((IntPair) communityCards.elementAt(i));
        }
        Renderer.showText(line);
        startTurnBetting();
    }
    /**
     * Same pattern as pauseBeforeFlop, with action 23.
     */
    public void pauseBeforeRiver() {
        animating = true;
        Renderer.setShowStatus(true);
        Renderer.setRepaintNeeded(true);
        GameClient.delayAction(1500, 23);
        animating = false;
    }
	//раздача ривера
    public void dealRiver() {
		// Fills the board up to five cards in one call, with delayAction(300, 13) after each card,
		// then starts river betting.
		System.out.println("BackEnd.startRiver()");
        while (communityCards.size() < 5) {
            communityCards.addElement(deck.firstElement());
            deck.removeElementAt(0);
            Renderer.setShowStatus(true);
            Renderer.setRepaintNeeded(true);
            GameClient.delayAction(300, 13);
        }
        if (communityCards.size() != 5) {
            return;
        }
        Renderer.showText("-");
        String line = Localizer.getString("river") + ":" + " ";
        for (int i = 0; i < communityCards.size(); ++i) {
            line += getCardLabel((IntPair) communityCards.elementAt(i));
        }
        Renderer.showText(line);
        startRiverBetting();
    }
    public void pauseBeforeResult() {
        GameClient.delayAction(1500, 19);
    }
    //определение и назначение победителей
    public void awardPots() {
        // Splits potShares into pots, smallest first. Each pass finds the best hand, or tied
        // hands, among seats not yet processed. It takes from every seat at most the smallest
        // positive share held by a winner and splits that pot among the winners' bets. Example: A
        // has 100 in the pot and beats B and C with 300 each. The first pot is 300, 100 from each
        // seat, and goes to A. A is then processed, and the remaining 400 goes to the better of B
        // and C.
        Vector winners = new Vector();
        boolean[] processed = new boolean[players.length];
        for (int i = 0; i < processed.length; ++i) {
            processed[i] = false;
        }
        while (totalPotStash() > 0) {
            int winnerIndex = -1;
            winners.removeAllElements();
            for (int i = 0; i < players.length; ++i) {
                if (winnerIndex == -1) {
                    if (!processed[i]) {
                        winnerIndex = i;
                        winners.addElement(new Integer(winnerIndex));
                    }
                } else if (players[i].cards.size() > 0 && !processed[i]) {
                    int whoWon = compareTwoPlayers(i, winnerIndex);
                    switch (whoWon) {
                        // -1 means a tie with the current leader, so this seat joins the winners.
                        case -1:
                            winners.addElement(new Integer(i));
                            break;
                        default:
                            if (whoWon == i && !processed[i]) {
                                winnerIndex = i;
                                winners.removeAllElements();
                                winners.addElement(new Integer(i));
                            }
                            break;
                    }
                }
            }
            for (int i = 0; i < winners.size(); ++i) {
                System.out.println("winner[" + i + "]=" + ((Integer) winners.elementAt(i)).intValue());
            }
            // The pot is capped at the smallest positive share among the winners, so a short
            // winner collects from each seat only up to what it put in.
            long minPotShareOfWinners = potShares[((Integer) winners.firstElement()).intValue()];
            for (int i = 0; i < winners.size(); ++i) {
                if (potShares[((Integer) winners.elementAt(i)).intValue()] < minPotShareOfWinners && potShares[((Integer) winners.elementAt(i)).intValue()] > 0) {
                    minPotShareOfWinners = potShares[((Integer) winners.elementAt(i)).intValue()];
                }
            }
            long tempPot = 0;
            for (int i = 0; i < potShares.length; ++i) {
                if (potShares[i] >= minPotShareOfWinners) {
                    tempPot += minPotShareOfWinners;
                    potShares[i] -= minPotShareOfWinners;
                } else if (potShares[i] > 0) {
                    tempPot += potShares[i];
                    potShares[i] = 0;
                }
            }
            for (int i = 0; i < winners.size(); ++i) {
                players[((Integer) winners.elementAt(i)).intValue()].bet += tempPot / winners.size();
            }
            // остаток от деления раздаётся по одной фишке, начиная от места после дилера
            long remainder = tempPot - (tempPot / winners.size()) * winners.size();
            // Example: 101 chips and two winners give each 50, and the odd chip goes to the first
            // winner found from the seat after the dealer, wrapping past seat 5.
            int nextPlayerIndex = dealerIndex + 1;
            while (remainder > 0) {
                if (nextPlayerIndex >= players.length) {
                    nextPlayerIndex = 0;
                }
                if (winners.contains(new Integer(nextPlayerIndex))) {
                    players[nextPlayerIndex].bet += 1;
                    remainder -= 1;
                }
                ++nextPlayerIndex;
            }
            // Winners whose share is now zero are marked processed and leave later passes. A
            // winner with share left competes again for the next pot.
            int i = 0;
            while (i < winners.size()) {
                if (potShares[((Integer) winners.elementAt(i)).intValue()] == 0) {
                    processed[((Integer) winners.elementAt(i)).intValue()] = true;
                    winners.removeElementAt(i);
                } else {
                    ++i;
                }
            }
        }

        Renderer.setShowStatus(true);
        Renderer.showAllSlots();
        Renderer.setRepaintNeeded(true);
	}
    /**
     * Used when only one seat is left: every seat's pot share goes into this seat's bet. The text
     * includes handText only when a hand was evaluated, that is, when handRank is not -1.
     */
    private void awardWinnings(int index) {
        for (int i = 0; i < potShares.length; ++i) {
            players[index].bet += potShares[i];
            potShares[i] = 0;
        }
        switch (players[index].handRank) {
            case -1:
                Renderer.showText(players[index].name + " " + Localizer.getString("wins") + " " + players[index].bet);
                break;
            default:
                Renderer.showText(players[index].name + " " + Localizer.getString("wins") + " " + players[index].bet + " " + "-" + " " + players[index].handText);
                break;
        }

        Renderer.setShowStatus(true);
        Renderer.setSlotVisible(index, true);
        Renderer.setRepaintNeeded(true);
    }

    /**
     * For each seat holding cards, adds its hole and board cards into suitCounts and rankCounts.
     * These arrays are only ever incremented here, so dealNewHand must have zeroed them. The
     * flush-suit straight is tested first, since a straight flush outranks every other class.
     * Otherwise the class is read from the rank counts, strongest first: four of a kind, full
     * house, flush, straight, three of a kind, two pair, pair, high card. computeKickers then
     * fills the tie-breakers.
     */
    public void evaluateHands() {
		try {
			for (int i = 0; i < players.length; ++i) {
				if (players[i].cards.size() > 0) {
					for (int j = 0; j < players[i].cards.size(); ++j) {
						IntPair plCard = (IntPair) players[i].cards.elementAt(j);
						++players[i].suitCounts[plCard.x];
						++players[i].rankCounts[plCard.y - 2];
					}
					for (int j = 0; j < communityCards.size(); ++j) {
						IntPair comCard = (IntPair) communityCards.elementAt(j);
						++players[i].suitCounts[comCard.x];
						++players[i].rankCounts[comCard.y - 2];
					}
                    players[i].checkFlush();
					if (players[i].flush) {
						updateHandMask(i);
						players[i].checkStraight();
						if (players[i].isStraight) {
							// A straight flush whose top rank index is 12, the ace, is given its
							// own class 11.
							if (players[i].topRank != 12) {
								players[i].handRank = 10;
								players[i].handText = Localizer.getString("hand10") + " " + Localizer.getString("to") + " " + Localizer.getString("pairt_" + players[i].topRank);
							} else {
								players[i].handRank = 11;
								players[i].handText = Localizer.getString("hand11");
							}
							players[i].computeKickers();
							continue;
						}
					}
					// Ranks are scanned upward and a count equal to or above the best takes the
					// lead, pushing the old best down to second. With pairs of fives and kings,
					// bestRank ends on the king index and secondRank on the five.
					players[i].bestRank = -1;
					players[i].secondRank = -1;
					for (int j = 0; j < players[i].rankCounts.length; ++j) {
						if (players[i].bestRank == -1 || players[i].rankCounts[j] >= players[i].rankCounts[players[i].bestRank]) {
							players[i].secondRank = players[i].bestRank;
							players[i].bestRank = j;
						} else {
							if (players[i].secondRank == -1 || players[i].rankCounts[j] >= players[i].rankCounts[players[i].secondRank]) {
								players[i].secondRank = j;
							}
						}
					}
					players[i].checkStraightCounts();
					// A full house needs a second rank with at least two cards, so two sets of
					// three also count.
					if (players[i].rankCounts[players[i].bestRank] == 4) {
						players[i].handRank = 9;
						players[i].handText = Localizer.getString("hand9") + ","
															   + " " + Localizer.getString("pairs_" + players[i].bestRank);
                    } else if ((players[i].rankCounts[players[i].bestRank] == 3)
                            && (players[i].rankCounts[players[i].secondRank] >= 2)) {
                        players[i].handRank = 8;
                        players[i].handText = Localizer.getString("hand8") + ","
                                + " " + Localizer.getString("pairs_" + players[i].bestRank) + " " + Localizer.getString("over") + " " + Localizer.getString("pairs_" + players[i].secondRank);
                    } else if (players[i].flush) {
                        // The flush text is left for formResultHands, which knows the highest
                        // flush card.
                        players[i].handRank = 7;
                    } else if (players[i].isStraightFromCounts) {
                        players[i].handRank = 6;
                        players[i].handText = Localizer.getString("hand6") + " " + Localizer.getString("to") + " " + Localizer.getString("pairt_" + players[i].topRank);
                    } else if (players[i].rankCounts[players[i].bestRank] == 3) {
                        players[i].handRank = 5;
                        players[i].handText = Localizer.getString("hand5") + ","
                                + " " + Localizer.getString("pairs_" + players[i].bestRank);
                    } else if (players[i].rankCounts[players[i].bestRank] == 2) {
                        if (players[i].rankCounts[players[i].secondRank] == 2) {
                            players[i].handRank = 4;
                            players[i].handText = Localizer.getString("hand4") + ","
                                    + " " + Localizer.getString("pairs_" + players[i].bestRank) + " " + Localizer.getString("and") + " " + Localizer.getString("pairs_" + players[i].secondRank);
                        } else {
                            players[i].handRank = 3;
                            players[i].handText = Localizer.getString("hand3") + Localizer.getString("of") + " " + Localizer.getString("pairs_" + players[i].bestRank);

                        }
                    } else {
                        players[i].handRank = 2;
                        players[i].handText = Localizer.getString("hand2") + ","
                                + " " + Localizer.getString("pair_" + players[i].bestRank);
                    }
                    System.out.println("player[" + i + "].hand= " + players[i].handRank);

                    // Now let's test how many kickers we'll need
                    players[i].computeKickers();
                }
            }
            // Runs for every seat, including those without cards; their handRank decides which
            // branch formResultHands takes.
            formResultHands();
        } catch (Exception exc) {
            exc.printStackTrace();
        }
	}
    /**
     * Returns the seat with the better hand, or -1 for a tie or when i equals j. A different
     * handRank decides first. Within a class: high card, pair, three and four of a kind compare
     * bestRank then kickers. Two pair and full house compare both ranks then kickers. Straights
     * compare topRank only, and flushes compare flush-suit ranks from the ace down. Folded and
     * mucked seats tie with each other.
     */
    private int compareTwoPlayers(int i, int j) {
        if (i == j) {
            return -1;
        }
        if (players[i].handRank > players[j].handRank) {
            return i;
        }
        if (players[i].handRank < players[j].handRank) {
            return j;
        }
        switch (players[i].handRank) {
            case 2:
            case 3:
            case 5:
            case 9:
                if (players[i].bestRank > players[j].bestRank) {
                    return i;
                }
                if (players[i].bestRank < players[j].bestRank) {
                    return j;
                }
                return BackEnd.compareKickers(i, j);
            case 4:
            case 8:
                if (players[i].bestRank > players[j].bestRank) {
                    return i;
                }
                if (players[i].bestRank < players[j].bestRank) {
                    return j;
                }
                if (players[i].secondRank > players[j].secondRank) {
                    return i;
                }
                if (players[i].secondRank < players[j].secondRank) {
                    return j;
                }
                return BackEnd.compareKickers(i, j);
            case 6:
            case 10:
            case 11:
                if (players[i].topRank > players[j].topRank) {
                    return i;
                }
                if (players[j].topRank > players[i].topRank) {
                    return j;
                }
                return -1;
            case 7:
                // Walks ranks from the ace down over five of i's flush ranks. Example: flushes
                // A-J-9-6-4 and A-J-8-7-5 share A and J, and at 9 only i has the rank, so i wins.
                // A rank that only j holds makes j win.
                for (int k = 12, count = 0; k >= 0; --k) {
                    if (players[i].rankPresent[k]) {
                        if (!(players[j].rankPresent[k])) {
                            return i;
                        }
                        if (++count == 5) {
                            return -1;
                        }
                    } else if (players[j].rankPresent[k]) {
                        return j;
                    }
                }
                return -1;
        }
        System.out.println("BackEnd.compareTwoHand().Reached a strange place");
		return -1;
	}
	/**
	 * Compares kicker ranks position by position, highest first, and returns -1 when all match.
	 * The loop runs over i's array only; seats of the same class always have arrays of the same
	 * length.
	 */
	public static int compareKickers(int i, int j) {

		for (int k = 0; k < players[i].kickers.length; ++k) {
			if (players[i].kickers[k] > players[j].kickers[k]) {
				return i;
			} else if (players[i].kickers[k] < players[j].kickers[k]) {
				return j;
			}
		}

		return -1;
	}
	/**
	 * False once raisePlayer has used up this street's three actions.
	 */
	public static boolean hasActionsLeft() {
		boolean ret = true;
		if (actionsLeft <= 0) {
			ret = false;
		}
		return ret;
	}
	//Стек тест
	public void stackTestDeck() {
        // Inserts a fixed run of cards at index 0 one by one, so the last inserted card is dealt
        // first and the first deal is fixed. Every stack becomes 20, and dealerIndex becomes 4,
        // which dealNewHand then moves to the next active seat.
        for (int i = 0; i < players.length; ++i) {
            players[i].stack = 20;
        }
        deck.insertElementAt(IntPair.create(2, 3), 0);
        deck.insertElementAt(IntPair.create(2, 13), 0);
        deck.insertElementAt(IntPair.create(0, 11), 0);
        deck.insertElementAt(IntPair.create(0, 12), 0);
        deck.insertElementAt(IntPair.create(0, 10), 0);
        deck.insertElementAt(IntPair.create(2, 10), 0);
        deck.insertElementAt(IntPair.create(3, 10), 0);
        deck.insertElementAt(IntPair.create(2, 11), 0);
        deck.insertElementAt(IntPair.create(1, 11), 0);
        deck.insertElementAt(IntPair.create(1, 13), 0);
        deck.insertElementAt(IntPair.create(3, 13), 0);
        deck.insertElementAt(IntPair.create(3, 4), 0);
        deck.insertElementAt(IntPair.create(1, 2), 0);
        deck.insertElementAt(IntPair.create(2, 6), 0);
        deck.insertElementAt(IntPair.create(1, 7), 0);
        deck.insertElementAt(IntPair.create(0, 14), 0);
        deck.insertElementAt(IntPair.create(0, 13), 0);
		dealerIndex = 4;
	}
	//окончание раунда
    public void finishRound() {
        // Mode 2 does nothing here. Otherwise bets are collected first. If a single live seat
        // remains, it takes everything through awardWinnings; otherwise awardPots settles the
        // showdown and describeWinners lists each seat whose bet now holds winnings.
        System.out.println("!!!FINISH ROUND!!!");
        switch (GameClient.gameMode) {
            case 2:
                break;
            default:
                collectAllBets();
                switch (countLivePlayers()) {
                    case 1:
                        for (int i = 0; i < players.length; ++i) {
                            switch (players[i].playMode) {
                                case 1:
                                case 2:
                                    awardWinnings(i);
                                    break;
                            }
                        }
                        break;
                    default:
                        awardPots();
                        Renderer.showText(describeWinners());
                        break;
                }
                break;
        }
	}
    /**
     * Empty seats (3) are left alone. Any other seat becomes active (1) if it has chips and 0 if
     * not, which clears last hand's folds and all-ins.
     */
    private void resetPlayerStates() {
        for (int i = 0; i < players.length; ++i) {
            if (players[i].playMode != 3) {
                if (players[i].stack > 0) {
                    players[i].playMode = 1;
                } else {
                    players[i].playMode = 0;
                }
            }
        }
    }
	//убрать последнюю карту
	public void removeLastCard() {
        // Takes the table apart one card per call: board cards from the end first, then each
        // seat's cards from the end, returning after each card. While the loop passes a seat with
        // no cards, that seat's bet returns to its stack. Once nothing is left, mode 0 records the
        // high score and the phase becomes 0.
        if (communityCards.size() > 0) {
            communityCards.removeElement(communityCards.lastElement());
            Renderer.setShowStatus(true);
            Renderer.setRepaintNeeded(true);
            return;
        }
        for (int i = 0; i < players.length; ++i) {
            players[i].lastWord = -1;
            if (players[i].cards.size() > 0) {
                players[i].cards.removeElement(players[i].cards.lastElement());
                Renderer.setSlotVisible(i, true);
                Renderer.setRepaintNeeded(true);
                return;
            }
            players[i].stack += players[i].bet;
            players[i].bet = 0;
        }
        if (GameClient.gameMode == 0) {
            if (humanIndex >= 0 && humanIndex < players.length) {
                SettingsStore.addToHighScore(players[humanIndex].stack - roundStartChips, difficulty);
            }
        }
        gamePhase = 0;
    }
    /**
     * Sum of all pot shares; awardPots repeats until this reaches 0.
     */
    public static long totalPotStash() {
        long totalPotsValue = 0;
		for (int i = 0; i < potShares.length; ++i) {
			totalPotsValue += potShares[i];
		}
		return totalPotsValue;
	}
    /**
     * Applies one move reported by the server, using the same handler the local game would call.
     * Codes: 0 small blind, 1 big blind, 2 call, 3 raise, 4 check, 5 fold, 6 all-in, 7 show, 9
     * muck; 8 and 11 change nothing. The server's nextGamePhase and nextPlayerIndex then overwrite
     * whatever phase and seat the handler chose. moveSent is cleared, undoing the flag the request
     * methods set. Always returns true.
     */
    public boolean applyMove(int action, long betSize, int nextGamePhase, int nextPlayerIndex, long seqNum) {
        // Clears the highlight when the move being applied belongs to the human seat.
        if (currentIndex == humanIndex) {
            highlightedIndex = -1;
        }
        switch (action) {
            case 0:
                postSmallBlind(betSize);
                break;
            case 1:
                postBigBlind(betSize);
                break;
            case 2:
                callPlayer(betSize);
                break;
            case 3:
                raisePlayer(betSize);
                break;
            case 4:
                checkPlayer();
                break;
            case 5:
                foldPlayer();
                break;
            case 6:
                allInPlayer(betSize);
                break;
            case 7:
                showHand();
                break;
            case 8:
            case 11:
                break;
            case 9:
                gamePhase = 16;
                client.refresh();
                muckPlayer(currentIndex);
                setCurrentPlayer(nextPlayerWithCards(currentIndex));
                break;
            default:
                System.out.println("BackEnd.handleMove.Type= " + action);
                break;
        }
        lastActionTime = System.currentTimeMillis();
        GameClient.moveSent = false;
        gamePhase = nextGamePhase;
		sequenceNumber = seqNum;
        setCurrentPlayer(nextPlayerIndex);
		return true;
	}
    private static void clearPots() {
        for (int i = 0; i < potShares.length; ++i) {
            potShares[i] = 0;
        }
    }
	//восстановить состояние игры
    public void restoreGameState(byte[] data) {
        // Reads a street update: a skipped byte and int, six pot shares, six bets, a kind and a
        // card count. Kind 0 gives other seats placeholder cards, gives the human the real cards
        // and starts pre-flop. Kind 1 collects bets and replaces the board; 3, 4 or 5 cards start
        // flop, turn or river betting, and any other count starts none. Kind 2 sets phase 16 and
        // reads one seat's handRank and cards.
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            dis.readInt();
            for (int i = 0; i < potShares.length; ++i) {
                potShares[i] = dis.readLong();
            }
            for (int i = 0; i < players.length; ++i) {
                players[i].bet = dis.readLong();
            }
            int phase = dis.readInt();
            int num = dis.readInt();
            String line = "";
            switch (phase) {
                case 0:
                    // padHoleCards runs first and also gives the human two placeholders, which are
                    // then cleared and replaced by the cards read.
                    padHoleCards();
                    if (humanIndex >= 0 && humanIndex < players.length) {
                        players[humanIndex].cards.removeAllElements();
                        for (int i = 0; i < num; ++i) {
                            int x = dis.readInt();
                            int y = dis.readInt();
                            players[humanIndex].cards.addElement(IntPair.create(x, y));
                        }
                    }
                    startPreflop();
                    break;
                case 1:
                    // The bets just read are moved into potShares before the new board starts a
                    // street.
                    collectAllBets();
                    communityCards.removeAllElements();
                    for (int i = 0; i < num; ++i) {
                        int x = dis.readInt();
                        int y = dis.readInt();
                        System.out.println("GET CARD: " + x + ":" + y);
                        communityCards.addElement(IntPair.create(x, y));
                    }
                    clearActions();
                    switch (num) {
                        case 3:
                            Renderer.showText("-");
                            String flopLine = Localizer.getString("flop") + ":" + " ";
                            for (int i = 0; i < communityCards.size(); ++i) {
                                flopLine += getCardLabel((IntPair) communityCards.elementAt(i));
                            }
                            Renderer.showText(flopLine);
                            startFlopBetting();
                            break;
                        case 4:
                            Renderer.showText("-");
                            String turnLine = Localizer.getString("turn1") + ":" + " ";
                            for (int i = 0; i < communityCards.size(); ++i) {
                                turnLine += getCardLabel((IntPair) communityCards.elementAt(i));
                            }
                            Renderer.showText(turnLine);
                            startTurnBetting();
                            break;
                        case 5:
                            Renderer.showText("-");
                            String riverLine = Localizer.getString("river") + ":" + " ";
                            for (int i = 0; i < communityCards.size(); ++i) {
                                riverLine += getCardLabel((IntPair) communityCards.elementAt(i));
                            }
                            Renderer.showText(riverLine);
                            startRiverBetting();
                            break;
                    }
                    GameClient.moveSent = false;
                    switch (GameClient.gameMode) {
                        case 0:
                            client.screen.refreshActions(gamePhase);
                            break;
                    }
                    break;
                case 2:
                    gamePhase = 16;
                    int index = dis.readInt();
                    int handRank = dis.readInt();
                    if (index >= 0 && index < players.length) {
                        players[index].handRank = handRank;
                        players[index].cards.removeAllElements();
                        players[index].lastWord = -1;
                        for (int i = 0; i < num; ++i) {
                            int x = dis.readInt();
                            int y = dis.readInt();
                            players[index].cards.addElement(IntPair.create(x, y));
                        }
                        client.refresh();
                        client.highlightSeat(index);
                    } else {
                        System.out.println("BackEnd.handleNewCards().wrongIndex=" + index);
                    }
                    break;
            }
            Renderer.setShowStatus(true);
            Renderer.setRepaintNeeded(true);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }
    /**
     * Rebuilds rankPresent from scratch with only the flushSuit cards from the hole and the board.
     * evaluateHands calls it only after checkFlush found a flush, so flushSuit is valid here.
     */
    public void updateHandMask(int index) {
        players[index].rankPresent = new boolean[players[index].rankCounts.length];

        for (int i = 0; i < players[index].rankPresent.length; ++i) {
            players[index].rankPresent[i] = false;
        }
        for (int i = 0; i < players[index].cards.size(); ++i) {
            IntPair card = (IntPair) players[index].cards.elementAt(i);
            if (card.x == players[index].flushSuit) {
                players[index].rankPresent[card.y - 2] = true;
            }
        }
        for (int i = 0; i < communityCards.size(); ++i) {
            IntPair card = (IntPair) communityCards.elementAt(i);
            if (card.x == players[index].flushSuit) {
                players[index].rankPresent[card.y - 2] = true;
            }
        }
    }
	/**
	 * For every seat, rebuilds the cards that make its hand, for display. resultCards holds them,
	 * resultIndices gives their board positions, cardIndices gives their hole positions, and
	 * collectKickers adds side cards to extraCards. The hand class picks how many cards of which
	 * rank count to collect; folded and mucked seats get nothing.
	 */
	private void formResultHands() {

		for (int i = 0; i < players.length; ++i) {
			players[i].resultCards.removeAllElements();
			players[i].resultIndices.removeAllElements();
			players[i].cardIndices.removeAllElements();
			System.out.println("BackEnd.formResultHand().handtype=" + players[i].handRank);
			switch (players[i].handRank) {
				case 0:
				case 1:
					break;
				case 2:
					collectCards(i, 1);
					collectKickers(i);
					break;
				case 3:
				case 4:
					collectCards(i, 2);
					collectKickers(i);
					break;
				case 5:
					collectCards(i, 3);
					collectKickers(i);
					break;
				case 6:
				case 10:
				case 11:
					collectCards(i, 1);
					break;
				case 7:
					int flushSuit = players[i].flushSuit;
					// Walks flush-suit ranks from the ace down until five cards are taken, noting
					// each card's board or hole position. addResultCard inserts at the front, so
					// lastElement is the highest card, and that rank names the flush.
					for (int k = players[i].rankPresent.length - 1; k >= 0 && players[i].resultCards.size() < 5; --k) {
						if (players[i].rankPresent[k]) {
							IntPair resCard = IntPair.create(flushSuit, k + 2);
							players[i].addResultCard(resCard);
							for (int l = 0; l < communityCards.size(); ++l) {
								if (((IntPair) communityCards.elementAt(l)).x == flushSuit && ((IntPair) communityCards.elementAt(l)).y == k + 2) {
									players[i].addResultIndex(l);
								}
							}
							for (int l = 0; l < players[i].cards.size(); ++l) {
								if (((IntPair) players[i].cards.elementAt(l)).x == flushSuit && ((IntPair) players[i].cards.elementAt(l)).y == k + 2) {
									players[i].addCardIndex(l);
								}
							}
						}
					}
					players[i].handText = Localizer.getString("hand7") + "," + " " +
											   Localizer.getString("pair_" + (((IntPair) players[i].resultCards.lastElement()).y - 2)) + " " + Localizer.getString("high");
					break;
				case 8:
					// Full house: ranks with exactly three cards first, then ranks with exactly
					// two. Both scans go down from the ace and stop once five cards are held.
					collectCards(i, 3);
					collectCards(i, 2);
					break;
				case 9:
					collectCards(i, 4);
					collectKickers(i);
					break;
				default:
					System.out.println("!!! UNKNOWN HANDTYPE:" + players[i].handRank + " !!!");
					break;
			}
			if (players[i].cards.size() > 0) {
				System.out.println("=== PLAYER[" + i + "] RESULT ===");
				for (int j = 0; j < players[i].resultCards.size(); ++j) {
					System.out.println(((IntPair) players[i].resultCards.elementAt(j)).x + ":" + ((IntPair) players[i].resultCards.elementAt(j)).y);
				}
			}
		}
	}
	/**
	 * Scans ranks from startIndex downward. For each rank whose count equals compare, it adds the
	 * matching hole and board cards with their positions, until resultCards reaches cardCount. For
	 * straights, startIndex is topRank and one card is taken per rank, only from flushSuit for
	 * straight flushes. For the ace-to-five straight, the scan wraps from index 0 to the ace at
	 * 12. A pair of queens (class 3, compare 2) adds both queens and stops at two cards.
	 */
	private void collectCards(int i, int compare) {
		int cardCount = 1;
		int startIndex = players[i].rankCounts.length - 1;
		boolean fiverFlush = false;
		boolean fiverFlushOveraid = false;
        int chosenSuit = -1;
		switch (players[i].handRank) {
			case 2:
				cardCount = 1;
				break;
			case 3:
				cardCount = 2;
				break;
			case 4:
				cardCount = 4;
				break;
			case 5:
				cardCount = 3;
				break;
			case 6:
			case 10:
			case 11:
				if (players[i].handRank != 6) {
					chosenSuit = players[i].flushSuit;
				}
				fiverFlush = true;
				cardCount = 5;
				startIndex = players[i].topRank;
				if (startIndex == 3) {
					fiverFlushOveraid = true;
				}
				break;
			case 8:
				cardCount = 5;
				break;
			case 9:
				cardCount = 4;
				break;
		}
		while (startIndex >= 0 && players[i].resultCards.size() < cardCount) {
			boolean breakIt = false;
			if (players[i].rankCounts[startIndex] == compare || fiverFlush) {
				for (int j = 0; j < players[i].cards.size(); ++j) {
					IntPair plCard = (IntPair) players[i].cards.elementAt(j);
                    if ((plCard.y == startIndex + 2) && (chosenSuit == -1 || chosenSuit == plCard.x)) {
						players[i].addResultCard(plCard);
						players[i].addCardIndex(j);
						if (fiverFlush) {
							breakIt = true;
							break;
						}
					}
				}
				// для стрита берётся одна карта каждого ранга
				if (!(fiverFlush && breakIt)) {
					// Board cards are used only when no hole card already supplied this straight
					// rank, so each straight rank appears once.
					for (int k = 0; k < communityCards.size(); ++k) {
						IntPair comCard = (IntPair) communityCards.elementAt(k);
						if ((comCard.y == startIndex + 2) && (chosenSuit == -1 || chosenSuit == comCard.x)) {
							players[i].addResultCard(comCard);
							players[i].addResultIndex(k);
							if (fiverFlush) {
								break;
							}
						}
					}
				}
			}
			--startIndex;
			if (startIndex < 0) {
				if (fiverFlushOveraid) { // туз в стрите до пятёрки
					startIndex = 12;
				}
			}
		}
	}
	/**
	 * Goes through the kickers lowest first, since the array is highest first. For each rank it
	 * takes a board card if one exists, otherwise a hole card, and records its position. Only the
	 * first card found for a rank is used.
	 */
	private void collectKickers(int i) {
		int cardCount = 0;
		for (int j = players[i].kickers.length - 1; j >= 0; --j) {
			boolean kickerFound = false;
			for (int k = 0; k < communityCards.size(); ++k) {
				IntPair comCard = (IntPair) communityCards.elementAt(k);
				if (comCard.y == players[i].kickers[j] + 2) {
					players[i].addCard(comCard);
					players[i].addResultIndex(k);
					kickerFound = true;
					break;
				}
			}
			if (!(kickerFound)) {
				for (int k = 0; k < players[i].cards.size(); ++k) {
					IntPair plCard = (IntPair) players[i].cards.elementAt(k);
					if (plCard.y == players[i].kickers[j] + 2) {
						players[i].addCard(plCard);
						players[i].addCardIndex(k);
						break;
					}
				}
			}
		}
	}

	//восстановление результатов раздачи
    public void restoreResults(byte[] data) {
        // Reads the showdown result for this table; a reply for another table id is logged and
        // ignored. For each of the six seats it reads bet, stack and handRank. Classes 2 to 11
        // carry a rank index from 0 to 12 for handText, and two pair (4) and full house (8) carry
        // a second index. Board positions and hole positions of the hand follow. Pot shares are
        // zeroed before the seats are read.
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        try {
            dis.readByte();
            int tableId = dis.readInt();
            if (tableId != BackEnd.tableId) {
                MessageBox.appendLog("Result. Wrong tableID: " + tableId + "!=" + BackEnd.tableId);
                return;
            }
            clearPots();
            for (int i = 0; i < players.length; ++i) {
                players[i].bet = dis.readLong();
                players[i].stack = dis.readLong();
                players[i].handRank = dis.readInt();
                int cardsCount;
                switch (players[i].handRank) {
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                        cardsCount = dis.readInt();
                        break;
                    default:
                        cardsCount = 0;
                        break;
                }
                // If the first index is out of range, no text is built, but the second index of
                // two pair or full house is still read so the next fields stay aligned.
                if (cardsCount >= 0 && cardsCount <= 12) {
                    switch (players[i].handRank) {
                        case 2:
                            players[i].handText = Localizer.getString("hand2") + ","
                                    + " " + Localizer.getString("pair_" + cardsCount);
                            break;
                        case 3:
                            players[i].handText = Localizer.getString("hand3") + Localizer.getString("of") + " " + Localizer.getString("pairs_" + cardsCount);
                            break;
                        case 4:
                            int cardsCount2 = dis.readInt();
                            if (cardsCount2 >= 0 && cardsCount2 <= 12) {
                                players[i].handText = Localizer.getString("hand4") + ","
                                        + " " + Localizer.getString("pairs_" + cardsCount) + " " + Localizer.getString("and") + " " + Localizer.getString("pairs_" + cardsCount2);
                            } else {
                                MessageBox.appendLog("BackEnd.restoreResult(TWOPAIR). wrong second card");
                            }
                            break;
                        case 5:
                            players[i].handText = Localizer.getString("hand5") + ","
                                    + " " + Localizer.getString("pairs_" + cardsCount);
                            break;
                        case 6:
                            players[i].handText = Localizer.getString("hand6") + " " + Localizer.getString("to") + " " + Localizer.getString("pairt_" + cardsCount);
                            break;
                        case 7:
                            players[i].handText = Localizer.getString("hand7") + ","
                                    + " " + Localizer.getString("pair_" + cardsCount) + " " + Localizer.getString("high");
                            break;
                        case 8:
                            int cardsCount3 = dis.readInt();
                            if (cardsCount3 >= 0 && cardsCount3 <= 12) {
                                players[i].handText = Localizer.getString("hand8") + ","
                                        + " " + Localizer.getString("pairs_" + cardsCount) + " " + Localizer.getString("over") + " " + Localizer.getString("pairs_" + cardsCount3);
                            } else {
                                MessageBox.appendLog("BackEnd.restoreResult(FULLHOUSE). wrong second card");
                            }
                            break;
                        case 9:
                            players[i].handText = Localizer.getString("hand9") + ","
                                    + " " + Localizer.getString("pairs_" + cardsCount);
                            break;
                        case 10:
                            players[i].handText = Localizer.getString("hand10") + " " + Localizer.getString("to") + " " + Localizer.getString("pairt_" + cardsCount);
                            break;
                        case 11:
                            players[i].handText = Localizer.getString("hand11");
                            break;
                    }
                } else {
                    MessageBox.appendLog("BackEnd.restoreResult(). wrong first card");

                    switch (players[i].handRank) {
                        case 4:
                        case 8:
                            dis.readInt();
                            break;
                        default:
                            MessageBox.appendLog("BackEnd.restoreResult(def2.handtype)=" + players[i].handRank);
                            break;
                    }
                }

                players[i].resultCards.removeAllElements();
                players[i].resultIndices.removeAllElements();
                players[i].cardIndices.removeAllElements();
                int communityCount = dis.readInt();
                for (int j = 0; j < communityCount; ++j) {
                    int resultCardIndex = dis.readInt();
                    players[i].addResultIndex(resultCardIndex);
                }
                int cardsInHandCount = dis.readInt();
                for (int j = 0; j < cardsInHandCount; ++j) {
                    int resultCardIndex = dis.readInt();
                    players[i].addCardIndex(resultCardIndex);
                }
            }

            dis.close();
            bais.close();
        } catch (Exception e) {
			MessageBox.appendLog("BackEnd.restoreResult().exc: " + e.toString());
		}
	}
	//создание запроса на присоединение к столу
    public static byte[] buildSitMessage(int tableNum) {
		// Every K_LIST message has the same shape: the K_LIST byte, a subtype byte, then the
		// argument. Subtype 1 carries the table number, and a negative number gives null.
		if (tableNum < 0) {
			return null;
		}
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(ServerConnection.K_LIST);
            dos.writeByte(1);
            dos.writeInt(tableNum);
            dos.close();
            baos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}
	//создание сообщения с запросом чипов
    public static byte[] buildChipsMessage(long chipsWanted) {
        // Subtype 3 carries the requested chips as a long; a negative amount gives null.
        if (chipsWanted < 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(ServerConnection.K_LIST);
            dos.writeByte(3);
            dos.writeLong(chipsWanted);
            dos.close();
            baos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
	//создание сообщения что покидаем стол
    public static byte[] buildLeaveMessage(int tableIndex) {
        // Subtype 5 with the table index.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(ServerConnection.K_LIST);
            dos.writeByte(5);
            dos.writeInt(tableIndex);

            dos.close();
            baos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}
	//создание сообщения о посадке за стол
    public static byte[] buildSeatMessage(int tableIndex) {
        // Subtype 4 with the table index.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(ServerConnection.K_LIST);
            dos.writeByte(4);
            dos.writeInt(tableIndex);
            dos.close();
            baos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}
	//создание сообщения с именем игрока
    public static byte[] buildNameMessage(String username) {
        // Subtype 2 with the name. MiscUtils.writeString writes to baos directly; DataOutputStream
        // has no buffer of its own, so the two header bytes are already in baos and the order
        // holds. A null or empty name gives null.
        if (username == null || username.length() <= 0) {
			return null;
		}
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            dos.writeByte(ServerConnection.K_LIST);
            dos.writeByte(2);
            MiscUtils.writeString(baos, username);
            dos.close();
            baos.close();
            return baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
	}
	//поиск единственного победителя
    public static int findSoleWinner() {
        // Returns the only seat with a positive bet, or -1 when no seat or several seats have one.
        // After a payout the bet fields hold winnings.
        int winner = -1, winnerCount = 0;
		for (int i = 0; i < players.length; ++i) {
			if (players[i].bet > 0L) {
                winner = i;
                ++winnerCount;
			}
		}
		switch (winnerCount) {
			case 1:
				break;
			default:
				winner = -1;
				break;
		}
		return winner;
	}
	//описать победителей
	public String describeWinners() {
        // Lists each seat with a positive bet, which after awardPots is its winnings, adding the
        // hand text when present. Entries are separated by '|'.
        String result = "";
        for (int i = 0; i < players.length; ++i) {
            if (players[i].bet > 0) {
                result += players[i].name + " " + Localizer.getString("wins") + " " + players[i].bet;
                if (players[i].handText != "") {
                    result += (" - " + players[i].handText);
                }
                result += "|";
            }
        }
        return result;
	}
    /**
     * Ends a street: bets go into the pot and last words are cleared before delayAction(1500, 11),
     * the same action code dealFlop passes for each card.
     */
    public void beginFlopPhase() {

        collectAllBets();
        clearActions();
        GameClient.delayAction(1500, 11);
    }
    public void beginTurnPhase() {
        collectAllBets();
        clearActions();
        GameClient.delayAction(1500, 12);
    }
    public void beginRiverPhase() {
        collectAllBets();
        clearActions();
        GameClient.delayAction(1500, 13);
    }
    /**
     * Prepares the showdown: clears actions, collects bets and evaluates every hand. In mode 0 the
     * last raiser shows first, or the first seat after the dealer holding cards when nobody
     * raised. raiserIndex is then reset and the phase becomes 16.
     */
    public void finishAction() {
        clearActions();
        collectAllBets();
        evaluateHands();
        switch (GameClient.gameMode) {
            case 0:
                if (raiserIndex == -1) {
                    currentIndex = nextPlayerWithCards(dealerIndex);
                } else {
                    currentIndex = raiserIndex;
                }
                break;
        }
        raiserIndex = -1;
        gamePhase = 16;
    }
    /**
     * Largest stack plus bet among other seats with playMode 1 or 2, the most any one opponent
     * could still match.
     */
    public static long maxOpponentStack(int index) {
        long max = 0;
        for (int i = 0; i < players.length; i++) {
            switch (players[i].playMode) {
                case 1:
                case 2:
                    if (index != i && players[i].stack + players[i].bet > max) {
                        max = players[i].stack + players[i].bet;
                    }
                    break;
            }
        }
        return max;
    }
    /**
     * Raise amount for a seat: the call needed to reach highestCommitted plus one currentBet step,
     * cut to what the deepest opponent could match and then to the seat's own stack. Example:
     * highest 80, own bet 40 and currentBet 40 give 80. If the deepest opponent has 100 in total,
     * the cap is 60, and with a stack of 50 the result is 50.
     */
    public static long maxCallableFor(int index) {
        long maxCallable = 0;
        long maxCallDiffFromAll = maxOpponentStack(index) - players[index].bet;
        long maxCallDiff = (highestCommitted() - players[index].bet) + currentBet;
        if (maxCallDiff > maxCallDiffFromAll) {
            maxCallDiff = maxCallDiffFromAll;
        }
        maxCallable = maxCallDiff;
        if (maxCallable > players[index].stack) {
            maxCallable = players[index].stack;
        }
        return maxCallable;
    }

	/**
	 * Values 2 to 10 appear as digits and 11 to 14 as localized letters, followed by one suit
	 * character chosen by card.x. Values outside these ranges add nothing.
	 */
	private static String getCardLabel(IntPair card) {
		String ret = "";
        switch (card.y) {
			case 2:
			case 3:
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
				ret += card.y;
				break;
			case 11:
				ret += Localizer.getString("j");
				break;
			case 12:
				ret += Localizer.getString("q");
				break;
			case 13:
				ret += Localizer.getString("k");
				break;
			case 14:
				ret += Localizer.getString("a");
				break;
		}
		switch (card.x) {
			case 0:
				ret += '\201';
				break;
			case 1:
				ret += '\202';
				break;
			case 2:
				ret += '\203';
				break;
			case 3:
				ret += '\204';
				break;
		}
		return ret;
	}
    /**
     * Keeps cashBuffer within limits, in a fixed order. Stack plus buffer is at most maxCash; the
     * buffer is at least minCash when the stack is empty; buffer plus chips already on the table
     * is at most the balance of the chosen currency; and it is never negative. A later step wins
     * over an earlier one. Example: maxCash 500, stack 200 and buffer 400 give 300; with
     * chipBalance 250 and 200 on the table, that drops to 50.
     */
    public static void clampBetAmount() {
        long maxSize = 0;
        long chipsOnTable;
        switch (currency) {
            case 0:
                maxSize = goldBalance;
                chipsOnTable = 0;
                break;
            case 1:
                maxSize = chipBalance;
                chipsOnTable = players[humanIndex].stack + players[humanIndex].bet + potShares[humanIndex];
                break;
            default:
                return;
        }

        if (cashBuffer + players[humanIndex].stack > maxCash) {
            cashBuffer = maxCash - players[humanIndex].stack;
        }
        if (players[humanIndex].stack <= 0 && cashBuffer < minCash) {
            cashBuffer = minCash;
        }
        if (cashBuffer + chipsOnTable > maxSize) {
            cashBuffer = maxSize - chipsOnTable;
        }
        if (cashBuffer < 0) {
            cashBuffer = 0;
        }
    }
    /**
     * Stores the added amount as the human's gain and shows it.
     */
    public void addCash(long amount) {
		players[humanIndex].gain = amount;
        Renderer.showText(players[humanIndex].gain + " " + Localizer.getString("add_cash"));
	}
    /**
     * Never plays in mode 0. Otherwise it plays a sound and vibrates when the seat about to act is
     * the human's and the street is still open. Phases 3, 16 and 19 never play. The blind phases
     * 1, 2 and 24 play only if the human did not send the round's first blind.
     */
    private void playSoundIfNeeded(int playerIndex) {
        boolean play = false;
        if (GameClient.gameMode == 0) {
            return;
        }
        if (playerIndex == humanIndex && humanIndex != -1 && !(isRoundOver())) {
            switch (gamePhase) {
                case 1:
                case 2:
                case 24:
                    if (!(ownFirstMove)) {
                        play = true;
                    }
                    break;
                case 3:
                case 16:
                case 19:
                    return;
                default:
                    play = true;
                    break;
            }
        }
        if (play) {
            AudioController.playSound(1);
            AudioController.vibrate(1);
        }
    }
	/**
	 * Only lets the bot act; nothing is redrawn here.
	 */
	public void refreshUi() {
        bot.act();
	}
	/**
	 * Passing the value already highlighted clears it, and any other value becomes the highlight.
	 */
	public static void toggleHighlight(int val) {
		if (highlightedIndex == val) {
			highlightedIndex = -1;
		} else {
			highlightedIndex = val;
		}
	}
	/**
	 * Adds amount, then clamps the result to 1..5.
	 */
	public static void adjustMinPlayers(int amount) {
		minPlayers += amount;
		if (minPlayers < 1) {
			minPlayers = 1;
		}
		if (minPlayers > 5) {
			minPlayers = 5;
		}
	}
}
