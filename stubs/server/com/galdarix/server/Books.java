/*
 * The data set of the bookstore server's stand-in (BookServer): its own few books, with short
 * original texts, and the seed comments and digest. Only BookServer reads it.
 */
package com.galdarix.server;

final class Books {
	private Books() {
	}

	/** id, name, author, category, intro, serial, free chapters (-1: all free), price, music list. */
	static final String[][] BOOKS = {
		{ "1001", "青石巷", "林间", "都市", "江南小城里一条青石小巷，几户人家的寻常日子。", "false", "-1", "0", "" },
		{ "1002", "灯塔守夜人", "海生", "幻想", "海岛上的守塔人和一只迷路的海鸟。", "true", "2", "200", "9001" },
		{ "1003", "竹林小记", "苏竹", "散文", "山中竹林里的四季随笔。", "true", "-1", "0", "" },
	};

	/** Per book (same order as BOOKS): chapter name, then its text. */
	static final String[][][] CHAPTERS = {
		{
			{ "第一章 巷口的茶铺",
				"　　青石巷的巷口有一间茶铺，铺子不大，只摆得下四张方桌。\r\n"
				+ "　　每天清晨，老周都会先把门板卸下来，再把炉子生好。水开的时候，巷子里的人差不多也都醒了。\r\n"
				+ "　　第一个来的总是住在巷尾的陈老师。他要一壶绿茶，坐在靠窗的位置，翻一份前一天的报纸。\r\n"
				+ "　　“今天要下雨。”陈老师说。老周抬头看了看天，天色灰白，看不出什么。" },
			{ "第二章 雨天",
				"　　雨果然在午后落了下来。\r\n"
				+ "　　青石板被雨水洗得发亮，屋檐下挂起一串串水帘。几个放学的孩子顶着书包跑过巷子，笑声一路传到茶铺门口。\r\n"
				+ "　　老周把炉火拨小，给自己倒了一杯茶。他想起年轻时也这样在雨里跑过，那时这条巷子还没有路灯。" },
			{ "第三章 旧信",
				"　　陈老师在旧书堆里翻出一封信，信封已经泛黄，邮票还在。\r\n"
				+ "　　信是四十年前寄来的，寄信人的名字他几乎忘了。他把信拿到茶铺，念给老周听。\r\n"
				+ "　　信里写的都是小事：院子里的桂花开了，河上新修了一座桥，母亲的腿好些了。念完，两个人都没说话，窗外的雨还在下。" },
			{ "第四章 灯亮了",
				"　　入秋以后，巷子里终于装上了路灯。\r\n"
				+ "　　通电那天晚上，家家户户都出来看。灯一盏一盏亮起来，把青石板照得暖黄。\r\n"
				+ "　　老周站在茶铺门口，看着孩子们在灯下追来追去。陈老师走过来，递给他一包新茶。“明天见。”他说。\r\n"
				+ "　　（全书完）" },
		},
		{
			{ "第一章 岛",
				"　　阿岩到岛上的第一天，风很大。\r\n"
				+ "　　灯塔立在岛的最高处，白色的塔身上有几道锈迹。老守塔人把一串钥匙交给他，只说了一句：“灯不能灭。”\r\n"
				+ "　　那天夜里，阿岩第一次爬上塔顶。海是黑的，只有灯光一圈一圈扫过去，照亮远处的浪。" },
			{ "第二章 海鸟",
				"　　一只灰色的海鸟落在栏杆上，翅膀受了伤。\r\n"
				+ "　　阿岩用旧毛巾把它裹起来，放在值班室的纸箱里。海鸟不吃不喝，只是睁着眼睛看他。\r\n"
				+ "　　第三天早上，它终于啄了一口鱼干。阿岩笑了，这是他上岛以来第一次笑。" },
			{ "第三章 风暴",
				"　　天气预报说有风暴要来。\r\n"
				+ "　　阿岩检查了发电机，又把备用的灯泡搬上塔顶。海面上的云压得很低，浪一层比一层高。\r\n"
				+ "　　半夜，主电源断了。他摸黑点亮备用灯，手心全是汗。远处有一艘渔船，正朝着灯光的方向慢慢靠过来。" },
			{ "第四章 渔船",
				"　　天亮的时候，渔船靠上了岛边的小码头。\r\n"
				+ "　　船上的三个渔民浑身湿透，其中一个年纪最大的握住阿岩的手，半天说不出话。\r\n"
				+ "　　他们在值班室里烤了一上午的火。海鸟从纸箱里探出头，好奇地看着这些陌生人。" },
			{ "第五章 返航",
				"　　风暴过去，海面平得像一块镜子。\r\n"
				+ "　　渔船要返航了。临走前，老渔民留下一袋自己晒的虾干，说明年还来看他。\r\n"
				+ "　　阿岩站在码头上，看船越走越远。海鸟在他头顶盘旋了两圈，也朝着大陆的方向飞去。\r\n"
				+ "　　（未完待续）" },
		},
		{
			{ "第一章 春笋",
				"　　春雨过后，竹林里冒出许多笋尖。\r\n"
				+ "　　外婆背着竹篓，带我上山挖笋。她说挖笋要看土，土面裂开一道缝，下面就有笋。\r\n"
				+ "　　那天我们挖了半篓，回家煮了一锅笋汤，满屋子都是清香。" },
			{ "第二章 夏夜",
				"　　夏天的夜里，竹林里全是虫鸣。\r\n"
				+ "　　我和表哥躺在竹床上数星星，数着数着就睡着了。半夜醒来，月光从竹叶缝里漏下来，落在脸上凉凉的。" },
			{ "第三章 秋声",
				"　　秋风吹过，竹叶沙沙作响，像有人在远处说话。\r\n"
				+ "　　外婆坐在门槛上编竹篮，手指翻飞。她说，竹子不怕风，风越大，根扎得越深。" },
		},
	};

	/** Text of a chapter added by BookServer.setChapterCount. */
	static String addedChapter(String bookName, int num) {
		return "　　《" + bookName + "》第" + num + "章。\r\n　　故事还在继续，作者正在写下去。";
	}

	/** Seed accounts: username, password, nickname (a username of 11 digits is a bound phone). */
	static final String[][] ACCOUNTS = {
		{ "13800000000", "123456", "书友甲" },
		{ "reader", "reader1", "读者小李" },
	};

	/** Seed comments: book id, author, text, pinned, then pairs of reply author and reply text. */
	static final String[][] COMMENTS = {
		{ "1001", "书友甲", "茶铺的日子写得真好，读着很安静。", "true", "林间", "谢谢喜欢。" },
		{ "1001", "读者小李", "陈老师的那封信看哭了。", "false" },
		{ "1002", "书友甲", "等更新！海鸟后来怎么样了？", "false" },
	};

	/** Seed digest: book id, chapter number, author, content, first comment. */
	static final String[][] DIGESTS = {
		{ "1001", "3", "书友甲", "信里写的都是小事", "小事最动人。" },
	};

	/** The music app's play lists the store names (login's songSingleInfo): id, name. */
	static final String[][] SONG_LISTS = {
		{ "9001", "海边的清晨" },
		{ "9002", "夜读时光" },
	};
}
